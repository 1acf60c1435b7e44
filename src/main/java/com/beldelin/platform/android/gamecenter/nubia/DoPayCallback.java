/*
 * Turns the nubia SDK's payment callback into Beldelin codes for one purchase, identified by the
 * server order id it was built with. Through the stub it reaches the proxy's game-wide
 * purchaseListener, which hears only of successes.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.app.Activity;

import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Maps the nubia pay result: success reaches the proxy-wide listener with the order id and this
 * purchase's listener with 0; cancel is -1 and failure -2.
 */
final class DoPayCallback implements CallbackListener {
    final BeldelinProxyStubImpl4nubia stub;
    final Beldelin.PurchaseDialogListener listener;
    final Activity activity;
    final String orderId;

    DoPayCallback(BeldelinProxyStubImpl4nubia stub, Beldelin.PurchaseDialogListener listener, Activity activity, String orderId) {
        this.stub = stub;
        this.listener = listener;
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void callback(int responseCode, String msg) {
        // SUCCESS and CANCEL are matched first; every other response code, including unknown ones,
        // counts as failure.
        if (responseCode == CallbackListener.SUCCESS) {
            if (stub.proxy.purchaseListener != null) {
                stub.proxy.purchaseListener.onComplete(0, orderId);
            }
            // The toast appears only on success; cancel and failure are left to the game's
            // listener to show.
            BeldelinToastUtil.showMessage(activity, "充值完成");
            listener.onComplete(0, "nubia onPaymentCompleted");
        } else if (responseCode == CallbackListener.CANCEL) {
            listener.onComplete(-1, "nubia onPaymentCancel");
        } else {
            listener.onComplete(-2, "nubia onPaymentFailure");
        }
    }
}
