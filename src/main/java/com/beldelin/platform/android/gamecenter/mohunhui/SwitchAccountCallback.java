package com.beldelin.platform.android.gamecenter.mohunhui;

import android.app.Activity;

import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.framework.notifier.SwitchAccountNotifier;

/**
 * Handles account switches from the mohunhui SDK: a successful switch is treated as a logout
 * followed by a new login.
 */
final class SwitchAccountCallback implements SwitchAccountNotifier 
{
    final BeldelinProxyStubImpl4mohunhui stub;
    final Activity activity;


    SwitchAccountCallback(BeldelinProxyStubImpl4mohunhui stub, Activity activity) {
        this.stub = stub;
        this.activity = activity;
    }

	@Override
	public void onSuccess(UserInfo user)
	{
		// The logout notice comes first, so the game drops the old account before the new login
		// result arrives.
		if(stub.proxy.logoutListener!=null)	stub.proxy.logoutListener.onLogout("onForceReLogin");
		// The new user goes through the same login-success handling as a normal login, reported to
		// the stub's stored login listener.
		BeldelinProxyStubImpl4mohunhui.handleLoginSuccess(stub, activity, stub.loginListener, user);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(int code, String reason) {
	}
    
}
