/*
 * Receives the GameCat payment outcome and reports it through the listeners kept on the stub and
 * on its proxy.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import com.youximao.sdk.gamecatsdk.GameCatSDK;

/**
 * Maps GameCat pay results to the listener kept by startPayment: on success the proxy's listener
 * gets the order id (payExtra) first, then 0; cancel is -1 and failure -2.
 */
final class GamePayCallback implements GameCatSDK.GamePayListener {
    final BeldelinProxyStubImpl4yxm stub;

    GamePayCallback(BeldelinProxyStubImpl4yxm stub) {
        this.stub = stub;
    }

    @Override
    public final void onPaySuccess() {
        // The proxy's listener is optional and hears only successes. The stub's listener is called
        // on every outcome, so startPayment must have set it.
        if (stub.proxy.purchaseListener != null) {
            stub.proxy.purchaseListener.onComplete(0, stub.payExtra);
        }
        stub.purchaseListener.onComplete(0, "yxm pay success");
    }

    @Override
    public final void onPayCancel() {
        stub.purchaseListener.onComplete(-1, "yxm onPaymentCancel");
    }

    @Override
    public final void onPayFail(String msg) {
        // The SDK's msg is not passed on, so every failure reaches the listener with the same
        // fixed text.
        stub.purchaseListener.onComplete(-2, "yxm onPaymentFailure");
    }
}
