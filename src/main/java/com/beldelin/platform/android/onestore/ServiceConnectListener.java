/*
 * Receives the outcome of the service connection started by OnestoreIAP.initOnestore. On connect
 * it moves init on to the billing-support check in BillingCheckListener, passing the same callback
 * along.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.PurchaseClient;

final class ServiceConnectListener implements PurchaseClient.ServiceConnectionListener {
    final OnestoreIAP iap;
    final OnestoreIAP.InitCallback callback;

    ServiceConnectListener(OnestoreIAP iap, OnestoreIAP.InitCallback callback) {
        this.iap = iap;
        this.callback = callback;
    }

    @Override
    public final void onConnected() {
        BeldelinUtil.logd("Beldelin.onestore", "Service connected");
        BillingCheckListener billingCheckListener = new BillingCheckListener(iap, callback);
        iap.purchaseClient.isBillingSupportedAsync(iap.apiVersion, billingCheckListener);
    }

    @Override
    public final void onDisconnected() {
        BeldelinUtil.logd("Beldelin.onestore", "Service disconnected");
        callback.onComplete(-1, "Service disconnected.");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        BeldelinUtil.logd("Beldelin.onestore", "connect onError 需要更新one store客户端");
        // Opens the store's update or install screen before reporting -4, the same code
        // BillingCheckListener uses for an outdated client.
        PurchaseClient.launchUpdateOrInstallFlow(iap.activity);
        callback.onComplete(-4, "connect onError：need update oneStore cliend to new veriosn");
    }
}
