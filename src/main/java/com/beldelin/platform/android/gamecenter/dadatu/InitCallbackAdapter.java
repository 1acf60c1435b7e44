/*
 * Maps the KLSDK init result onto the Beldelin init callback: success gives code 0 and failure
 * gives -1, each with a fixed message, and the SDK's own message is not passed on.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.InitListener;
import com.beldelin.platform.android.Beldelin;

final class InitCallbackAdapter implements InitListener
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final Beldelin.initCallback callback;

	InitCallbackAdapter(BeldelinProxyStubImpl4dadatu proxy, Beldelin.initCallback callback)
	{
		this.proxy = proxy;
		this.callback = callback;
	}

	public final void Success(String msg)
	{
		this.callback.onComplete(0, "init success");
	}

	public final void fail(String msg)
	{
		this.callback.onComplete(-1, "init failed");
	}
}
