/*
 * Turns a logout raised by KLSDK into an "onForceReLogin" call on BeldelinProxy's logout listener,
 * and skips it when none is set.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.UserApiListenerInfo;

final class LogoutListenerAdapter extends UserApiListenerInfo
{
	final BeldelinProxyStubImpl4dadatu proxy;

	LogoutListenerAdapter(BeldelinProxyStubImpl4dadatu proxy)
	{
		this.proxy = proxy;
	}

	public final void onLogout(Object msg)
	{
		super.onLogout(msg);
		if(proxy.proxy.logoutListener!=null){
			proxy.proxy.logoutListener.onLogout("onForceReLogin");
		}
	}
}
