/*
 * Reacts to the mohunhui SDK's logout result by telling the proxy's logout listener, if one is
 * registered.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import com.archly.asdk.framework.notifier.LogoutNotifier;

final class LogoutCallback implements LogoutNotifier 
{
    final BeldelinProxyStubImpl4mohunhui stub;
    


    LogoutCallback(BeldelinProxyStubImpl4mohunhui stub) {
        this.stub = stub;
    }

	@Override
	public void onSuccess() 
	{
		 // With no logout listener registered, a successful logout does nothing.
		 if(stub.proxy.logoutListener!=null)	stub.proxy.logoutListener.onLogout("onForceReLogin");
		
	}

	@Override
	public void onFailed(int code, String reason) {
		
	}
}
