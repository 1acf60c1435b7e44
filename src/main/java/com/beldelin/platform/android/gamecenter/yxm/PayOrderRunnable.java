/*
 * Runs startPayment with the values held by an order callback, passing unitPrice divided by 100
 * with integer division, so 650 becomes 6.
 */
package com.beldelin.platform.android.gamecenter.yxm;

final class PayOrderRunnable implements Runnable {
    final GetOrderCallback params;
    final String cpOrderId;

    PayOrderRunnable(final GetOrderCallback params, final String cpOrderId) {
        this.params = params;
        this.cpOrderId = cpOrderId;
    }

    @Override
    public final void run() {
        BeldelinProxyStubImpl4yxm.startPayment(params.stub, params.activity, params.unitPrice / 100, cpOrderId, params.productName, params.purchaseListener);
    }
}
