/*
 * Built by doLogin with the stub as owner. A successful QuickSDK login becomes a server check
 * whose outcome ThirdPartyLoginListener delivers, while failure and cancel go straight to the
 * listener. It reads owner.productCode, so init must have run first.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the QuickSDK login result for one doLogin call and verifies uid and token against the
 * Beldelin server.
 */
final class LoginCallback implements LoginNotifier {
	final BeldelinProxyStubImpl4quick owner;
	final Activity activity;
	final Beldelin.LoginListener listener;
	
	LoginCallback(BeldelinProxyStubImpl4quick owner, Activity activity,Beldelin.LoginListener listener) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	public void onSuccess(UserInfo info) {
		// A null info returns without calling the listener.
		if (info != null) {

			// 登录验证，获取check_str
			List<String> dataList = new ArrayList<String>();
			// Each entry holds a key, separator and value for BeldelinUtil.listToJson: the
			// QuickSDK uid and token plus the product code from init.
			dataList.add("uid\":\"" + info.getUID());
			dataList.add("token\":\"" + info.getToken());
			dataList.add("product_code\":\"" + owner.productCode);
			String checkStr = BeldelinUtil.listToJson(dataList);

			//用check_str去服务器验证
			BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
			Beldelin.thirdPartyLogin(activity, checkStr, "quick",Beldelin.isDebug(), new ThirdPartyLoginListener(owner,listener));
			
		}

		
	}

	

	public void onFailed(String statusCode, String msg) {
		// statusCode and msg are dropped; failure is always reported as -2, and cancel as -1.
		this.listener.onComplete(-2,"login error",null);
	}

	public void onCancel() {
		this.listener.onComplete(-1, "login cancel", null);

	}


}
