/*
 * Translates the moge SDK's payment outcome into Beldelin result codes for the game. Each instance
 * serves one purchase and carries its listener, activity and server order id. On success it also
 * tells the proxy's game-wide purchaseListener, reached through owner.proxy.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.moge.sdk.listener.OnPayListener;

/**
 * Maps the SDK pay result: success reaches the proxy-wide listener with the order id and this
 * purchase's listener with 0; cancel is -1 and failure -2.
 */
final class MogePayCallback implements OnPayListener {
    final BeldelinProxyStubImpl4moge owner;
    final Beldelin.PurchaseDialogListener listener;
    final Activity activity;
    final String orderId;

    MogePayCallback(BeldelinProxyStubImpl4moge owner, Beldelin.PurchaseDialogListener listener, Activity activity, String orderId) {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void onPaySuccess(String msg) {
        // The proxy-wide listener is optional; when set it is told first, and it gets the order id
        // instead of a message.
        if (this.owner.proxy.purchaseListener != null) {
            this.owner.proxy.purchaseListener.onComplete(0, this.orderId);
        }
        BeldelinToastUtil.showMessage(this.activity, "充值完成");
        this.listener.onComplete(0, "moge onPaymentCompleted");
    }

    @Override
    public final void onPayCancel() {
        this.listener.onComplete(-1, "moge onPaymentCancel");
    }

    @Override
    public final void onPayFailure(int code, String msg) {
        // The SDK's own code and message are dropped, so the game always sees -2.
        this.listener.onComplete(-2, "moge onPaymentFailure");
    }
}
