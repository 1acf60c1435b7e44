/*
 * Passes the mohunhui SDK's exit result on to the stub: a successful exit completes the stub's
 * stored exit callback.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import com.archly.asdk.framework.notifier.ExitNotifier;
import com.beldelin.platform.android.BeldelinUtil;

final class ExitCallback implements ExitNotifier 
{
    final BeldelinProxyStubImpl4mohunhui stub;

    ExitCallback(BeldelinProxyStubImpl4mohunhui stub) {
        this.stub = stub;
    }


	@Override
	public void onSuccess() 
	{
		stub.exitCallback.onComplete();
	}

	@Override
	public void onFailed(int code, String reason) 
	{
		// A failed exit is only logged, so the stub's exit callback is not called and the game
		// stays open.
		BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "exit failed");
	}

}
