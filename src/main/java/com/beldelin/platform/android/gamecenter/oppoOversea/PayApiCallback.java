package com.beldelin.platform.android.gamecenter.oppoOversea;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.nearme.game.sdk.callback.ApiCallback;

/**
 * Reports the OPPO payment result to the purchase listener and, on success, also to the proxy-wide
 * purchase listener.
 */
final class PayApiCallback implements ApiCallback {
	final BeldelinProxyStubImpl4oppoOversea owner;
	final String productId;
	final Activity activity;
	final Beldelin.PurchaseDialogListener listener;

	PayApiCallback(BeldelinProxyStubImpl4oppoOversea o, final String cpOrderId, final Activity context, final Beldelin.PurchaseDialogListener listener) {
		this.owner = o;
		// The field named productId holds the server order id, and that id is what the proxy-wide
		// listener receives.
		this.productId = cpOrderId;
		this.activity = context;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(String s) {
		if (owner.proxy.purchaseListener != null) {
			owner.proxy.purchaseListener.onComplete(0, productId);
		}
		BeldelinToastUtil.showMessage(activity, "充值完成");
		listener.onComplete(0, "oppo onPaymentCompleted");
	}

	@Override
	public final void onFailure(String msg, int code) {
		// code 1004 is reported as a cancelled payment
		if (1004 != code) {
			// Failure and cancel both report -1; only the message tells them apart.
			listener.onComplete(-1, "oppo onPaymentFailure");
		} else {
			listener.onComplete(-1, "oppo onPaymentCancel");
		}
	}
}
