/*
 * Handles the owned-purchases query that BillingCheckListener issues after init succeeds,
 * consuming each in-app purchase still held. Errors are only logged, since init has already
 * reported success to its caller.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

final class QueryPurchasesListener implements PurchaseClient.QueryPurchaseListener {
    final OnestoreIAP iap;

    QueryPurchasesListener(OnestoreIAP iap) {
        this.iap = iap;
    }

    @Override
    public final void onSuccess(List<PurchaseData> list, String purchaseType) {
        System.out.println("queryPurchasesAsync onSuccess, " + list);
        // Only in-app results are consumed; any other purchase type leaves its items untouched.
        if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(purchaseType)) {
            if (list != null && list.size() > 0) {
                // Each item gets its own ConsumeTask thread plus a consumeAsync call, the same
                // pair PurchaseResultListener uses after a fresh purchase; a null or empty list
                // does nothing.
                for (PurchaseData data : list) {
                    Thread thread = new Thread(new ConsumeTask(iap, data));
                    thread.start();
                    ConsumeListener consumeListener = new ConsumeListener(iap);
                    iap.purchaseClient.consumeAsync(iap.apiVersion, data, consumeListener);
                }
            }
        } else {
            IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(purchaseType);
        }
    }

    @Override
    public final void onErrorRemoteException() {
        BeldelinUtil.logd("Beldelin.onestore", "queryPurchasesAsync onError, 无法连接ONE store服务");
    }

    @Override
    public final void onErrorSecurityException() {
        BeldelinUtil.logd("Beldelin.onestore", "queryPurchasesAsync onError, 应用状态异常下请求支付");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        BeldelinUtil.logd("Beldelin.onestore", "queryPurchasesAsync onError, 需要更新ONE store客户端 ");
    }

    @Override
    public final void onError(IapResult result) {
        BeldelinUtil.logd("Beldelin.onestore", "queryPurchasesAsync onError, " + result.toString());
    }
}
