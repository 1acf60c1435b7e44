/*
 * Turns each outcome of a ONE store consume into exactly one Beldelin.purchaseClose call, after
 * printing it to standard output. A purchase is therefore closed only once its consume has been
 * answered, whether it succeeded or not.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.Beldelin;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

/**
 * Outcome of consumeAsync, for a new purchase and for pending ones found at init. Success closes
 * the purchase with 0; failures close it with the codes PurchaseResultListener uses: -8 error,
 * -4 remote, -5 security, -6 update needed.
 */
final class ConsumeListener implements PurchaseClient.ConsumeListener {
    ConsumeListener(OnestoreIAP iap) {
    }

    @Override
    public final void onSuccess(PurchaseData data) {
        System.out.println("consumeAsync onSuccess, " + data.toString());
        Beldelin.purchaseClose(0, "purchase success");
    }

    @Override
    public final void onError(IapResult result) {
        System.out.println("consumeAsync onError, " + result.toString());
        // Store-side errors keep the IapResult's text in the message, so the game can tell which
        // error occurred.
        Beldelin.purchaseClose(-8, "consumeAsync onError, " + result.toString());
    }

    @Override
    public final void onErrorRemoteException() {
        // The remaining three cases carry no result object, so each uses its own fixed code and
        // message.
        System.out.println("consumeAsync onError, 无法连接ONE store服务 ");
        Beldelin.purchaseClose(-4, "consumeAsync onError: connect ONE store service failed.");
    }

    @Override
    public final void onErrorSecurityException() {
        System.out.println("consumeAsync onError, 应用状态异常下请求支付 ");
        Beldelin.purchaseClose(-5, "consumeAsync onError: please install onestore service and client.");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        System.out.println("consumeAsync onError, 需要更新ONE store客户端 ");
        Beldelin.purchaseClose(-6, "consumeAsync onError: need update ONE store client.");
    }
}
