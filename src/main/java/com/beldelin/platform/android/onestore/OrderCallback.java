/*
 * Handles the Beldelin server's answer to a ONE store order. It hides the progress dialog, reads
 * order_id, and launches the store purchase on the UI thread through a PurchaseLaunchTask that
 * receives this callback.
 */
package com.beldelin.platform.android.onestore;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and starts PurchaseLaunchTask on the UI thread with the server's
 * order id. Failures end in Beldelin.purchaseClose: -1 for a bad answer, else the server's code.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
    final OnestoreIAP iap;
    final Activity activity;
    final String goodsId;
    /**
     * goodsId and payload are kept for PurchaseLaunchTask, which is given this object.
     */
    final String payload;

    OrderCallback(OnestoreIAP iap, Activity activity, String goodsId, String payload) {
        this.iap = iap;
        this.activity = activity;
        this.goodsId = goodsId;
        this.payload = payload;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity data) {
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            try {
                JSONObject json = BeldelinUtil.parseJson(data.getData());
                String orderId = json.getString("order_id");
                activity.runOnUiThread(new PurchaseLaunchTask(this, orderId));
            } catch (JSONException e) {
                // A missing order_id lands here: no purchase opens, and the purchase closes with
                // -1 and a fixed message.
                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                Beldelin.purchaseClose(-1, "生成订单失败，请稍后再试");
            }
        } else {
            // A server error is shown as a toast and passed through with the server's own code and
            // message.
            BeldelinToastUtil.showMessage(activity, msg);
            Beldelin.purchaseClose(code, msg);
        }
    }
}
