/*
 * Turns GameCenterSDK payment results into Beldelin listener calls. On success it notifies the
 * proxy-wide purchase listener with the server order id, shows a message, then completes the
 * dialog listener with 0. On failure it completes the dialog listener with -1 and a message that
 * tells a cancel apart from other errors.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.nearme.game.sdk.callback.ApiCallback;

final class PayApiCallback implements ApiCallback {
	final BeldelinProxyStubImpl4oppoOversea owner;
	final String orderId;
	final Activity activity;
	final Beldelin.PurchaseDialogListener listener;

	PayApiCallback(BeldelinProxyStubImpl4oppoOversea owner, final String cpOrderId, final Activity activity, final Beldelin.PurchaseDialogListener listener) {
		this.owner = owner;
		// The server order id is what the proxy-wide listener receives.
		this.orderId = cpOrderId;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(String s) {
		// Needs owner.proxy, which the stub's init assigns. The proxy-wide listener is optional,
		// while the dialog listener is called unconditionally.
		if (owner.proxy.purchaseListener != null) {
			owner.proxy.purchaseListener.onComplete(0, orderId);
		}
		BeldelinToastUtil.showMessage(activity, "充值完成");
		listener.onComplete(0, "oppo onPaymentCompleted");
	}

	@Override
	public final void onFailure(String msg, int code) {
		// code 1004 is reported as a cancelled payment
		if (1004 != code) {
			listener.onComplete(-1, "oppo onPaymentFailure");
		} else {
			listener.onComplete(-1, "oppo onPaymentCancel");
		}
	}
}
