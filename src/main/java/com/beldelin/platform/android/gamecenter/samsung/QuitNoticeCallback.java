/*
 * Samsung quit-notice callback that ends the game's exit flow once the notice is dismissed.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import com.beldelin.platform.android.Beldelin;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;

/**
 * The game exits once the quit notice is closed, whatever its result.
 */
final class QuitNoticeCallback implements SamsungNoticeQuitCallback {
	final BeldelinProxyStubImpl4samsung owner;
	final Beldelin.ExitCallback exitCallback;

	QuitNoticeCallback(BeldelinProxyStubImpl4samsung owner, Beldelin.ExitCallback exitCallback) {
		super();
		this.owner = owner;
		this.exitCallback = exitCallback;
	}

	@Override
	public void noticeQuitCallBack(int resultCode, String message) {
		// resultCode and message are ignored, so even a failed notice lets the game exit.
		exitCallback.onComplete();
	}
}
