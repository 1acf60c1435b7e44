// Stand-in for the xiao7 channel SDK's login listener base (com.smwl.smsdk.abstrat.SMLoginListener).
package com.smwl.smsdk.abstrat;

import com.smwl.smsdk.bean.SMUserInfo;

public abstract class SMLoginListener {
	public abstract void onLoginSuccess(SMUserInfo userInfo);

	public abstract void onLoginFailed(String error);

	public abstract void onLoginCancell(String error);

	public abstract void onLogoutSuccess();
}
