/*
 * Receives the result of the purchase screen. On success it starts a ConsumeTask thread and calls
 * consumeAsync with a ConsumeListener for the bought item; every failure path ends in
 * Beldelin.purchaseClose.
 */
package com.beldelin.platform.android.onestore;

import android.text.TextUtils;

import com.beldelin.platform.android.Beldelin;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

/**
 * Outcome of the flow started by PurchaseLaunchTask. Each failure ends in Beldelin.purchaseClose: -7
 * cancel, -8 other error, -4 remote, -5 security, -6 update needed. These -4 and -5 differ from
 * the init codes.
 */
final class PurchaseResultListener implements PurchaseClient.PurchaseFlowListener {
    final OnestoreIAP iap;

    PurchaseResultListener(OnestoreIAP iap) {
        this.iap = iap;
    }

    @Override
    public final void onSuccess(PurchaseData data) {
        System.out.println("launchPurchaseFlowAsync onSuccess, " + data.toString());
        // A purchase whose developer payload is empty is closed with -1 and is neither handed to
        // ConsumeTask nor consumed.
        if (!TextUtils.isEmpty(data.getDeveloperPayload())) {
            Thread thread = new Thread(new ConsumeTask(iap, data));
            thread.start();
        } else {
            Beldelin.purchaseClose(-1, "order is wrong.");
            return;
        }
        // Reached only when the payload is present; consumeAsync is called on this thread while
        // ConsumeTask runs on its own, and nothing orders the two.
        ConsumeListener consumeListener = new ConsumeListener(iap);
        iap.purchaseClient.consumeAsync(iap.apiVersion, data, consumeListener);
    }

    @Override
    public final void onError(IapResult result) {
        System.out.println("launchPurchaseFlowAsync onError, " + result.toString());
        // Result code 1 maps to the -7 cancel code that OnestoreIAP.onActivityResult also uses;
        // every other result becomes -8 with the result text appended.
        if (result.equalCode(1)) {
            Beldelin.purchaseClose(-7, "purchase:user canceled");
        } else {
            Beldelin.purchaseClose(-8, "launchPurchaseFlowAsync onError, " + result.toString());
        }
    }

    @Override
    public final void onErrorRemoteException() {
        System.out.println("launchPurchaseFlowAsync onError, 无法连接ONE store服务 ");
        Beldelin.purchaseClose(-4, "launchPurchaseFlowAsync onError: connect ONE store service failed.");
    }

    @Override
    public final void onErrorSecurityException() {
        System.out.println("launchPurchaseFlowAsync onError, 应用状态异常下请求支付 ");
        Beldelin.purchaseClose(-5, "launchPurchaseFlowAsync onError: please install onestore service and client.");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        System.out.println("launchPurchaseFlowAsync onError, 需要更新ONE store客户端 ");
        Beldelin.purchaseClose(-6, "launchPurchaseFlowAsync onError: need update ONE store client.");
    }
}
