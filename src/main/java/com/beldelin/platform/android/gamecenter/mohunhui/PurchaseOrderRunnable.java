/*
 * Runs the mohunhui payment with the order id Beldelin returned, reading the other purchase
 * details from the OrderCallback that posted it to the UI thread.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

final class PurchaseOrderRunnable implements Runnable {
    final String orderId;
    final OrderCallback parent;

    PurchaseOrderRunnable(OrderCallback parent, String orderId) {
        this.parent = parent;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        BeldelinProxyStubImpl4mohunhui.doPay(parent.stub, parent.activity, parent.amount, parent.productName, orderId,
                parent.count, parent.purchaseListener);
    }
}
