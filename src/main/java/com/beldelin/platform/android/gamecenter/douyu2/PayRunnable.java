/*
 * Builds the Douyu v2 pay request from the server order and the purchase data kept in
 * OrderListener, then starts the payment with PayCallback.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import com.douyu.gamesdk.DouyuGameSdk;
import com.douyu.gamesdk.DouyuSdkParams;
import com.beldelin.platform.android.Beldelin;

final class PayRunnable implements Runnable {
    final  OrderListener orderListener;
    final String orderId;
    final String sign;

    PayRunnable(OrderListener orderListener, String orderId,String sign) {
        this.orderListener = orderListener;
        this.orderId = orderId;
        this.sign = sign;
    }

    public final void run() {
        // The callback value joins orderId and appId with three underscores, so order "A1" and app
        // id "42" give "A1___42". Amount is sent as text, so 600 becomes "600".
        DouyuSdkParams payParams = new DouyuSdkParams().put("method_version", "v2").put("third_order_id", orderId).put("area_id", Beldelin.getServerId()).put("role_name", Beldelin.getUserId()).put("title", orderListener.title).put("amount", String.valueOf(orderListener.amount)).put("sign",sign).put("callback",orderId+"___"+orderListener.owner.appId);
        DouyuGameSdk.getInstance().pay(payParams, new PayCallback(orderListener.owner, orderListener.activity, orderId, orderListener.purchaseListener));
    }
}
