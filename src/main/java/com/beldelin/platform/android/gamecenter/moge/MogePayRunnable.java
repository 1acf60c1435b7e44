/*
 * Starts the MGSDKManager payment for one order id. It reads the activity, price, product name and
 * listener from the MogeOrderHandler passed in, and the role id from the stub.
 */
package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;

final class MogePayRunnable implements Runnable {
    final String orderId;
    final MogeOrderHandler source;

    MogePayRunnable(MogeOrderHandler mogeOrderHandler, String orderId) {
        this.source = mogeOrderHandler;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        // Price is divided by 100 in integer arithmetic, so 650 becomes "6" and 99 becomes "0".
        // productName fills two arguments, and the order id goes both to the SDK and to
        // MogePayCallback.
        this.source.owner.sdkManager.pay(this.source.activity, this.source.owner.roleId, String.valueOf(this.source.price / 100), Beldelin.getServerId(), this.source.productName, this.source.productName, this.orderId, new MogePayCallback(this.source.owner, this.source.listener, this.source.activity, this.orderId));
    }
}
