/*
 * QuickSDK pay notifier for one Quick purchase, built with that purchase's listener.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.beldelin.platform.android.Beldelin;
import com.quicksdk.notifier.PayNotifier;

/**
 * Maps the QuickSDK pay result: success reaches the proxy-wide listener with the order id and this
 * purchase's listener with 0; cancel is -1 and failure -2.
 */
final class PayCallback implements PayNotifier {
	final BeldelinProxyStubImpl4quick owner;
	final Beldelin.PurchaseDialogListener listener;

	PayCallback(BeldelinProxyStubImpl4quick owner, Beldelin.PurchaseDialogListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	public void onSuccess(String cpOrderId) {
		// The proxy-wide listener may be unset; this purchase's listener is called on success
		// regardless.
		if (owner.proxy.purchaseListener != null) {
			owner.proxy.purchaseListener.onComplete(0, cpOrderId);
		}
		this.listener.onComplete(0, "quick pay success");
	}

	public void onCancel(String cpOrderId) {
		// cpOrderId and the SDK message are dropped on cancel and failure; only fixed texts reach
		// the listener.
		this.listener.onComplete(-1, "quick pay cancel");
	}

	public void onFailed(String cpOrderId, String message) {
		this.listener.onComplete(-2, "quick pay failed");
	}
}
