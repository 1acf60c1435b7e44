/*
 * Handles YSDK login and relation callbacks for the QQ stub. A successful platform login is stored
 * on the stub, its credentials are packed into JSON fields and sent to the Beldelin server as a
 * third-party login, and the registration listener chosen by stub.isRegist finishes it.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.ArrayList;
import java.util.List;

/**
 * YSDK user events. A login goes on to a "qq" third-party login, the first one through
 * AntiAddictRegistListener and later ones through RegistListenerOrdered; a failed login reports -1.
 * User-info results go to the notify QQYsdk.WGQueryMyInfo set.
 */
final class YsdkUserListener implements UserListener {
	final BeldelinProxyStubImpl4qq stub;

	YsdkUserListener(BeldelinProxyStubImpl4qq stub) {
		this.stub = stub;
	}

	@Override
	public final void OnLoginNotify(UserLoginRet ret) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "OnLoginNotify:" + ret.flag + "," + ret.msg);
		if (ret.flag == 0) {
			// Stored before the server login starts, so the platform credentials stay on the stub
			// while it runs.
			stub.loginRet = ret;
			BeldelinToastUtil.showProgressDialog(stub.context, "", "登录中……");
			List<String> params = new ArrayList<String>();
			// Entries are key and value already joined by the quote-colon-quote separator, e.g.
			// openid\":\"abc, and listToJson builds the request body from the list.
			params.add("openid\":\"" + ret.openId);
			params.add("openkey\":\"" + ret.accessToken);
			params.add("pf\":\"" + ret.pf);
			params.add("pfkey\":\"" + ret.pfKey);
			// Any platform other than QQ is sent as wx.
			params.add("platform\":\"" + (ret.platform == ePlatform.QQ ? "qq" : "wx"));
			Beldelin.thirdPartyLogin((Activity) stub.context, BeldelinUtil.listToJson(params), "qq", Beldelin.isDebug(),
					stub.isRegist ? new RegistListenerOrdered(stub) : new AntiAddictRegistListener(stub));
		} else {
			// A failed platform login never reaches the server; YSDK's message is appended to the
			// reported text.
			stub.loginListener.onComplete(-1, "loginFailed:" + ret.msg, null);
		}
	}

	@Override
	public final void OnRelationNotify(UserRelationRet ret) {
		// With no notify set, relation results are dropped.
		if (QQYsdk.relationNotify != null) {
			QQYsdk.relationNotify.OnRelationNotify(ret);
		}
	}
}
