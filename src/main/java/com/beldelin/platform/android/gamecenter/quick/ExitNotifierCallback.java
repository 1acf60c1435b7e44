/*
 * QuickSDK exit notifier for the Quick channel that passes a successful exit on to the game's
 * ExitCallback.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.beldelin.platform.android.Beldelin;
import com.quicksdk.notifier.ExitNotifier;

/**
 * Only a successful SDK exit completes the game's exit.
 */
final class ExitNotifierCallback implements ExitNotifier {
	final BeldelinProxyStubImpl4quick owner;
	final Beldelin.ExitCallback callback;

	ExitNotifierCallback(BeldelinProxyStubImpl4quick owner, Beldelin.ExitCallback callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	public void onSuccess() {
		this.callback.onComplete();
	}

	/**
	 * A failed exit leaves the game running and reports nothing.
	 */
	public void onFailed(String message, String trace) {
	}
}
