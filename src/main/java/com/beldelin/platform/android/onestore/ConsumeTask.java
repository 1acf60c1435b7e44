/*
 * Reports a consumed purchase to the server: it POSTs the purchase's original JSON and the game's
 * product id to the onestore pay interface.
 */
package com.beldelin.platform.android.onestore;

import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.PurchaseData;

/**
 * Posts one store purchase to the Beldelin pay interface, which credits the order it names. Runs
 * on its own thread beside consumeAsync; the response and any exception are only logged.
 */
final class ConsumeTask implements Runnable {
    final PurchaseData data;

    ConsumeTask(OnestoreIAP iap, PurchaseData data) {
        this.data = data;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        bundle.putString("purchase_data", data.getOriginalJson());
        bundle.putString("product_id", Beldelin.getProductId());
        // Any exception, from the network or elsewhere, is caught here. A failed notification ends
        // the thread quietly with a log line and is not retried.
        try {
            String response = BeldelinUtil.openUrl(Beldelin.getPayInterfaceUrl("onestore/payinterface.php"), "POST", bundle, "");
            BeldelinUtil.logd("Beldelin.onestore", "consume notify response:" + response);
        } catch (Exception ex) {
            BeldelinUtil.logd("Beldelin.onestore", "consume notify " + ex.getMessage());
        }
    }
}
