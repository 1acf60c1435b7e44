/*
 * Turns SuperSDK payment results into purchase listener codes. Success and wait-check both give 0
 * and submit state 1 for the order held on the proxy, failure gives -1 and cancel gives -2.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import com.hutong.libsupersdk.constants.PayAction;
import com.hutong.libsupersdk.isdk.ISDKListener;
import com.beldelin.platform.android.BeldelinProxy;

final class PayActionCallback implements ISDKListener {
    final BeldelinProxyStubImpl4yunchang proxy;

    PayActionCallback(final BeldelinProxyStubImpl4yunchang proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onCallback(final int action, final String data) {
        // Actions other than the four listed cases get no callback at all.
        switch (PayAction.valueOf(action)) {
            case PAY_SUCCESS:
                this.proxy.purchaseListener.onComplete(0, "pay success");
                BeldelinProxyStubImpl4yunchang.submitOrderState(this.proxy, this.proxy.orderId, this.proxy.price, this.proxy.subject, BeldelinProxy.goodsID, 1);
                break;

            // A payment still awaiting check is reported to the game as success and submitted with
            // state 1, exactly like PAY_SUCCESS.
            case PAY_WAIT_CHECK:
                this.proxy.purchaseListener.onComplete(0, "pay success");
                BeldelinProxyStubImpl4yunchang.submitOrderState(this.proxy, this.proxy.orderId, this.proxy.price, this.proxy.subject, BeldelinProxy.goodsID, 1);
                break;

            case PAY_FAIL:
                this.proxy.purchaseListener.onComplete(-1, "pay error");
                break;

            case PAY_CANCEL:
                this.proxy.purchaseListener.onComplete(-2, "pay user cancel");
                break;
        }
    }
}
