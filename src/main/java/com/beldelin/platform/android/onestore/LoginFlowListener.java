/*
 * Receives the result of ONE store's login flow. Every callback, whether success or one of the
 * four error kinds, first hides the progress dialog and then writes a debug line. The dialog
 * therefore never outlives the flow, and nothing is passed on to the game.
 */
package com.beldelin.platform.android.onestore;

import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

/**
 * Outcome of the store login BillingCheckListener starts for code 10. It closes the progress
 * dialog shown there; results are only logged, since init was already reported.
 */
final class LoginFlowListener implements PurchaseClient.LoginFlowListener {
    LoginFlowListener(OnestoreIAP iap) {
    }

    @Override
    public final void onSuccess() {
        BeldelinToastUtil.hideProgressDialog();
        BeldelinUtil.logd("Beldelin.onestore", "launchLoginFlowAsync onSuccess");
    }

    @Override
    public final void onError(IapResult result) {
        // An IapResult error carries the store's own text. The three exception cases below have
        // none and log a fixed note instead.
        BeldelinToastUtil.hideProgressDialog();
        BeldelinUtil.logd("Beldelin.onestore", "launchLoginFlowAsync onError, " + result.toString());
    }

    @Override
    public final void onErrorRemoteException() {
        BeldelinToastUtil.hideProgressDialog();
        BeldelinUtil.logd("Beldelin.onestore", "launchLoginFlowAsync onError, 无法连接ONE store服务");
    }

    @Override
    public final void onErrorSecurityException() {
        BeldelinToastUtil.hideProgressDialog();
        BeldelinUtil.logd("Beldelin.onestore", "launchLoginFlowAsync onError, 应用状态异常下请求支付");
    }

    @Override
    public final void onErrorNeedUpdateException() {
        BeldelinToastUtil.hideProgressDialog();
        BeldelinUtil.logd("Beldelin.onestore", "launchLoginFlowAsync onError, 需要更新ONE store客户端");
    }
}
