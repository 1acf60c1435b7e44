/*
 * Opens the ONE store purchase screen for one order, taking goods id, payload and activity from an
 * OrderCallback and using request code 1000, which OnestoreIAP.onActivityResult routes back to the
 * client.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.Beldelin;

final class PurchaseLaunchTask implements Runnable {
    final OrderCallback orderCallback;
    final String extraPayload;

    PurchaseLaunchTask(OrderCallback orderCallback, String extraPayload) {
        this.orderCallback = orderCallback;
        this.extraPayload = extraPayload;
    }

    @Override
    public final void run() {
        PurchaseResultListener purchaseResultListener = new PurchaseResultListener(orderCallback.iap);
        // Joins the extra payload and the Beldelin product id with three underscores, so ord1 and
        // 77 give ord1___77.
        String userId = extraPayload + "___"+ Beldelin.getProductId();
        orderCallback.iap.purchaseClient.launchPurchaseFlowAsync(orderCallback.iap.apiVersion, orderCallback.activity, 1000, orderCallback.goodsId, orderCallback.payload, orderCallback.iap.productType, userId, "", false, purchaseResultListener);
    }
}
