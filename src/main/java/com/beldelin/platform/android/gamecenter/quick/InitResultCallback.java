/*
 * QuickSDK init notifier that closes the progress dialog shown during init and reports the outcome
 * to the game's init callback.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.quicksdk.notifier.InitNotifier;

/**
 * Hides the init progress dialog and passes the SDK init result on as 0 or -1.
 */
final class InitResultCallback implements InitNotifier {
	final BeldelinProxyStubImpl4quick owner;
	final Beldelin.initCallback callback;

	InitResultCallback(BeldelinProxyStubImpl4quick owner, Beldelin.initCallback callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	public void onSuccess() {
		// Hiding comes first on both paths, so the dialog never outlives the result.
		BeldelinToastUtil.hideProgressDialog();
		this.callback.onComplete(0, "init success");
	}

	public void onFailed(String message, String trace) {
		BeldelinToastUtil.hideProgressDialog();
		// The SDK's message is only logged; the game receives a fixed text, and the trace is
		// dropped.
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "init failed:" + message);
		this.callback.onComplete(-1, "init failed");
	}
}
