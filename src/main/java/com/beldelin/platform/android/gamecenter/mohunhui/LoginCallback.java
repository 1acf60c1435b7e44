/*
 * Turns the mohunhui SDK's login outcome into a result for the stub's stored login listener.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import android.app.Activity;

import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.framework.notifier.LoginNotifier;

final class LoginCallback implements LoginNotifier {
    final BeldelinProxyStubImpl4mohunhui stub;
    final Activity activity;

    LoginCallback(BeldelinProxyStubImpl4mohunhui stub, Activity activity) {
        this.stub = stub;
        this.activity = activity;
    }
    

    public final void onSuccess(UserInfo user) 
    {
    	// Success goes through the stub's shared login-success handling, the same step
    	// SwitchAccountCallback uses.
    	BeldelinProxyStubImpl4mohunhui.handleLoginSuccess(stub, activity, stub.loginListener, user);
    }
    
    public final void onCancel() 
    {
    	// The listener gets -1 and no entity.
    	stub.loginListener.onComplete(-1, "login cancel.", null);
    }
    
    public final void onFailed(int code, String reason) 
    {
    	// The channel's code and reason are dropped; the listener always gets -2 and no entity.
    	stub.loginListener.onComplete(-2, "login failed.", null);
    }

}
