/*
 * Checks whether ONE store billing is supported once ServiceConnectListener reports the service as
 * connected, and turns each outcome into a code for the InitCallback given to initOnestore. On
 * success it reports 0, then queries owned in-app items so QueryPurchasesListener can consume
 * them. On result code 10 it starts the login flow with request code 2000, whose result returns
 * through OnestoreIAP.onActivityResult. Every path calls the callback once.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

final class BillingCheckListener implements PurchaseClient.BillingSupportedListener {
    final OnestoreIAP iap;
    final OnestoreIAP.InitCallback callback;

    BillingCheckListener(OnestoreIAP iap, OnestoreIAP.InitCallback callback) {
        this.iap = iap;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        BeldelinUtil.logd("Beldelin.onestore", "isBillingSupportedAsync onSuccess");
        // Init is reported complete before the purchase query starts, so the caller never waits on
        // the query or learns how it went.
        callback.onComplete(0, "Init onSuccess.");
        QueryPurchasesListener queryPurchasesListener = new QueryPurchasesListener(iap);
        iap.purchaseClient.queryPurchasesAsync(iap.apiVersion, iap.productType, queryPurchasesListener);
    }

    @Override
    public final void onError(IapResult result) {
        BeldelinUtil.logd("Beldelin.onestore", "isBillingSupportedAsync onError, " + result.toString());
        // Code 10 starts a login flow, yet the callback below still reports -1, so the caller sees
        // init fail while login is still under way.
        if (result.equalCode(10)) {
            BeldelinToastUtil.showProgressDialog(iap.activity, "", "로드 중...");
            LoginFlowListener loginFlowListener = new LoginFlowListener(iap);
            iap.purchaseClient.launchLoginFlowAsync(iap.apiVersion, iap.activity, 2000, loginFlowListener);
        }
        callback.onComplete(-1, "isBillingSupportedAsync onError, " + result.toString());
    }

    @Override
    public final void onErrorRemoteException() {
        BeldelinUtil.logd("Beldelin.onestore", "isBillingSupportedAsync onError, 无法连接ONE store服务");
        callback.onComplete(-2,"isBillingSupportedAsync onError：connect one store failed.");
    }

    @Override
    public final void onErrorSecurityException() {
        BeldelinUtil.logd("Beldelin.onestore", "isBillingSupportedAsync onError, 应用状态异常下请求支付");
        callback.onComplete(-3, "isBillingSupportedAsync onError：need install onestore client and service.");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        BeldelinUtil.logd("Beldelin.onestore", "isBillingSupportedAsync onError, 需要更新ONE store客户端");
        callback.onComplete(-4, "isBillingSupportedAsync onError：need update oneStore cliend to new veriosn.");
    }
}
