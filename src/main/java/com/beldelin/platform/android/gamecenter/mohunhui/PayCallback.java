/*
 * Maps the mohunhui SDK's payment result onto Beldelin's purchase listeners; every outcome first
 * clears the shared goods id.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import com.archly.asdk.framework.notifier.PayNotifier;
import com.beldelin.platform.android.BeldelinProxy;

final class PayCallback implements PayNotifier {

    final BeldelinProxyStubImpl4mohunhui stub;


    PayCallback(BeldelinProxyStubImpl4mohunhui stub) {
        this.stub = stub;

    }

	@Override
	public void onSuccess(String orderId, String productId, String productName) {
		BeldelinProxy.goodsID = "";
		// The proxy listener is told the product id only on success, and only when set.
		if(stub.proxy.purchaseListener!=null)	stub.proxy.purchaseListener.onComplete(0, productId);
		stub.purchaseListener.onComplete(0, "pay success");
        // The pay-success event fires after both listeners are notified.
        BeldelinProxyStubImpl4mohunhui.firePaySuccessEvent(stub);
	}

	@Override
	public void onCancel(String msg) {
		BeldelinProxy.goodsID = "";
		// Cancel and failure both report -2 and differ only in the message.
		stub.purchaseListener.onComplete(-2, "pay Cancel");
	}

	@Override
	public void onFailed(String orderId, int errorCode, String msg) {
		BeldelinProxy.goodsID = "";
		stub.purchaseListener.onComplete(-2, "pay failed");
	}


}
