/*
 * Handles the Beldelin server's answer to a Huawei pay order. It hides the progress dialog and
 * reads order_id and sign from the answer's data. It then posts a PurchaseTask holding this
 * callback through HwIAP's handler, so the pay step starts on that handler's thread.
 */
package com.beldelin.platform.android.hwpay;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and posts PurchaseTask with the server's order id as requestId and
 * its sign. Failures end in Beldelin.purchaseClose: -1 for a bad answer, else the server's code.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
    final Activity activity;
    final String productName;
    /**
     * productName and amount are kept for the PurchaseTask, which receives this callback.
     */
    final String amount;

    OrderCallback(Activity activity, String productName, String amount) {
        this.activity = activity;
        this.productName = productName;
        this.amount = amount;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity data) {
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            try {
                JSONObject json = BeldelinUtil.parseJson(data.getData());
                String requestId = json.getString("order_id");
                String sign = json.getString("sign");
                HwIAP.handler.post(new PurchaseTask(this, requestId, sign));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                Beldelin.purchaseClose(-1, "生成订单失败，请稍后再试");
            }
        } else {
            BeldelinToastUtil.showMessage(activity, msg);
            Beldelin.purchaseClose(code, msg);
        }
    }
}
