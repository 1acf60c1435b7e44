/*
 * Passes a successful KLSDK exit on to the Beldelin exit callback; fail has no body, so a failed
 * exit reaches no callback.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.ExitListener;
import com.beldelin.platform.android.Beldelin;

final class ExitAdapter implements ExitListener
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final Beldelin.ExitCallback callback;

	ExitAdapter(BeldelinProxyStubImpl4dadatu proxy, Beldelin.ExitCallback callback)
	{
		this.proxy = proxy;
		this.callback = callback;
	}

	public final void ExitSuccess(String msg)
	{
		callback.onComplete();
	}

	public final void fail(String msg)
	{
	}
}
