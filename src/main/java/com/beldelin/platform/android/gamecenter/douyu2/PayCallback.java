/*
 * Turns the Douyu pay result into Beldelin listener calls. On success, the proxy-wide purchase
 * listener gets the order id and the per-purchase listener gets a fixed message. On error, only
 * the per-purchase listener is told.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Activity;

import com.douyu.gamesdk.DouyuCallback;
import com.douyu.gamesdk.DouyuSdkParams;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;

final class PayCallback implements DouyuCallback {
    final BeldelinProxyStubImpl4douyu2 owner;
    final Activity activity;
    final String orderId;
    final Beldelin.PurchaseDialogListener purchaseListener;

    PayCallback(BeldelinProxyStubImpl4douyu2 owner, Activity activity, String orderId, Beldelin.PurchaseDialogListener purchaseListener) {
        this.owner = owner;
        this.activity = activity;
        this.orderId = orderId;
        this.purchaseListener = purchaseListener;
    }

    public final void onSuccess(DouyuSdkParams params) {
        BeldelinToastUtil.showMessage(this.activity, "充值完成");
        // The proxy-level listener is optional and gets orderId as its message, while the
        // per-purchase listener below is always called.
        if(owner.proxy.purchaseListener != null){
            owner.proxy.purchaseListener.onComplete(0, this.orderId);
        }
        this.purchaseListener.onComplete(0, "douyu pay success");
    }

    public final void onError(String code, String message) {
        // Code "-100" maps to -1 (cancel) and any other code maps to -2.
        if (code.equals("-100")) {
            this.purchaseListener.onComplete(-1, "douyu onPaymentCancel");
        } else {
            this.purchaseListener.onComplete(-2, "oppo onPaymentFailure");
        }

    }
}
