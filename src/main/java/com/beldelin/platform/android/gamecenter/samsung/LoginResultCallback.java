/*
 * One object serves both halves of the Samsung login. As the IAppPay login callback it turns the
 * platform uid and token into a Beldelin third-party login, and it is passed as that login's
 * registration listener, so the server result returns to it as well.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinUtil;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.main.ILoginCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the IAppPay login to the Beldelin third-party login. A successful Beldelin login is followed
 * by the indulge check and the login notice. Cancel is reported as -1 and failure as -2.
 */
final class LoginResultCallback implements ILoginCallback, Beldelin.RegistListener {
	final BeldelinProxyStubImpl4samsung owner;
	final Activity activity;
	final Beldelin.LoginListener listener;

	LoginResultCallback(BeldelinProxyStubImpl4samsung owner, Activity activity, Beldelin.LoginListener listener) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onLoginResult(int resultCode, String uid, String token) {
		if (resultCode == IAppPay.SUCCESS) {
			List<String> dataList = new ArrayList<String>();
			dataList.add("uid\":\"" + uid);
			dataList.add("token\":\"" + token);
			// appid is the owner's configured app id, sent along with the platform token.
			dataList.add("appid\":\"" + owner.appId);
			// Passing this makes the server result arrive at onComplete below.
			Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(dataList), "samsung", Beldelin.isDebug(), this);
		} else if (resultCode == IAppPay.CANCEL) {
			this.listener.onComplete(-1, "login cancel", null);
		} else {
			// Any result other than SUCCESS or CANCEL counts as an error.
			this.listener.onComplete(-2, "login error", null);
		}
	}

	@Override
	public void onComplete(int code, String msg, BeldelinEntity entity) {
		// The game hears every result first, failures included; only code 0 goes on to the indulge
		// check and the notice.
		this.listener.onComplete(code, msg, entity);
		if (code == 0) {
			owner.checkIndulge(entity);
			// NoticeHandler shows the login notice on the main looper.
			owner.handler.sendEmptyMessage(0);
		}
	}
}
