/*
 * IAppPay pay callback for one Samsung purchase, built with that purchase's listener.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import com.beldelin.platform.android.Beldelin;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.main.IPayCallback;

/**
 * Maps the IAppPay pay result: success reaches the proxy-wide listener with the order id and this
 * purchase's listener with 0; cancel is -1 and failure -2.
 */
final class PayResultCallback implements IPayCallback {
	final BeldelinProxyStubImpl4samsung owner;
	final Beldelin.PurchaseDialogListener listener;

	PayResultCallback(BeldelinProxyStubImpl4samsung owner, Beldelin.PurchaseDialogListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onPayResult(int resultCode, String orderData, String message) {
		if (resultCode == IAppPay.SUCCESS) {
			// orderData goes unparsed to the proxy-wide listener, which may be unset.
			if (owner.proxy.purchaseListener != null) {
				owner.proxy.purchaseListener.onComplete(0, orderData);
			}
			listener.onComplete(0, "samsung pay success");
		} else if (resultCode == IAppPay.CANCEL) {
			listener.onComplete(-1, "samsung pay cancel");
		} else {
			// Any result other than SUCCESS or CANCEL counts as failure; IAppPay's message is not
			// passed on.
			listener.onComplete(-2, "samsung pay failed");
		}
	}
}
