/*
 * Receives the platform's reply to an order request. On success it records the returned order id
 * on the proxy, submits the order as created and starts the channel payment. On failure it shows a
 * message and reports the error to the purchase listener. The progress dialog opened before the
 * request is hidden first in every case.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class GetOrderCallback implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4yunchang proxy;
    final String subject;
    final Beldelin.PurchaseDialogListener dialogListener;

    GetOrderCallback(final BeldelinProxyStubImpl4yunchang proxy, final String subject, final Beldelin.PurchaseDialogListener dialogListener) {
        this.proxy = proxy;
        this.subject = subject;
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onComplete(final int retCode, final String retMsg, final BeldelinDataEntity beldelinDataEntity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "getOrder" + ":" + "retCode" + ":" + retCode + ";" + "retMsg" + ":" + retMsg);
        BeldelinToastUtil.hideProgressDialog();

        if (retCode == 0) {
            final String data = beldelinDataEntity.getData();

            try {
                final JSONObject jsonObject = BeldelinUtil.parseJson(data);
                // orderId is stored on the proxy before the next two calls, because
                // PayActionCallback later reads proxy.orderId when it reports the paid state.
                this.proxy.orderId = jsonObject.getString("order_id");
                // State 0 is submitted here at order creation; PayActionCallback submits the same
                // order with state 1 once payment succeeds.
                BeldelinProxyStubImpl4yunchang.submitOrderState(this.proxy, this.proxy.orderId, this.proxy.price, this.subject, BeldelinProxy.goodsID, 0);
                BeldelinProxyStubImpl4yunchang.startPay(this.proxy, this.subject, this.proxy.price, this.proxy.orderId);
            } catch (JSONException e) {
                // A missing "order_id" lands here; the listener gets -1 with the same fixed
                // message that is shown to the user.
                BeldelinToastUtil.showMessage(this.proxy.mActivity, "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                this.dialogListener.onComplete(-1, "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        } else {
            BeldelinToastUtil.showMessage(this.proxy.mActivity, retMsg);
            // The server's code and message are passed through unchanged, both to the toast and to
            // the listener.
            this.dialogListener.onComplete(retCode, retMsg);
        }
    }
}
