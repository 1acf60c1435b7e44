/*
 * Turns an SDK login into a Beldelin login. On success the SDK token and payId are packed into
 * JSON and sent to thirdPartyLogin under channel xiao7, and RegistCompleteListener then stores
 * guid and completes the caller's listener. On an SDK logout it tells the proxy's logout listener
 * and calls doLogin again with the same activity and listener.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.bean.SMUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges SDK login events to the Beldelin login listener. Failure reports -1 and cancel reports -2,
 * both with a null entity.
 */
final class SdkLoginListener extends SMLoginListener {
	final BeldelinProxyStubImpl4xiao7 stub;
	final Activity activity;
	final Beldelin.LoginListener listener;
	
	SdkLoginListener(BeldelinProxyStubImpl4xiao7 stub,Activity activity,Beldelin.LoginListener listener) {
		this.stub = stub;
		this.activity = activity;
		this.listener = listener;
	}
	
	public final void onLoginSuccess(SMUserInfo userInfo) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onLoginSuccess:"+userInfo.getTokenkey());
		List<String> params = new ArrayList<String>();
		// Uses the same key":"value form as the purchase extras; listToJson then turns the list
		// into one string.
		params.add("token\":\"" + userInfo.getTokenkey());
		params.add("payId\":\"" + stub.payId);
		String str = BeldelinUtil.listToJson(params);
		// The caller's listener is not called here. It is reached only after the Beldelin login
		// completes in RegistCompleteListener.
		Beldelin.thirdPartyLogin(activity, str, "xiao7", Beldelin.isDebug(), new RegistCompleteListener(this));
	}

	public final void onLoginFailed(String error) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "LoginFailed:"+error);
		listener.onComplete(-1, "loginFailed:"+error, null);
	}

	public final void onLoginCancell(String error) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "LoginCancell:"+error);
		listener.onComplete(-2, "loginCancle:"+error, null);
	}

	public final void onLogoutSuccess() {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "LogoutSuccess");
		// proxy is set only by init, so without it the logout is neither reported nor followed by
		// a new login.
		if(stub.proxy != null) {
			stub.proxy.logoutListener.onLogout("success");
			stub.doLogin(activity, listener);
		}
	}
	
}
