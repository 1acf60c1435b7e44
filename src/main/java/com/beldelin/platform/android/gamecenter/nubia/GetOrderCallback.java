/*
 * Bridges the Beldelin order request to the nubia payment. When the server answers, the loading
 * dialog closes, and a successful reply must carry both the order id and its sign.
 * PurchaseRunnable is built with this callback, the id and the sign, so it can read the stored
 * product name, amount text and count. Failures reach both a toast and the purchase listener.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and starts the nubia payment on the UI thread with the order id and
 * the order sign.
 */
final class GetOrderCallback implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4nubia stub;
    final Activity activity;
    final String productName;
    final String amount;
    final int count;
    final Beldelin.PurchaseDialogListener purchaseListener;

    GetOrderCallback(BeldelinProxyStubImpl4nubia stub, Activity activity, String productName, String amount, int count, Beldelin.PurchaseDialogListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.productName = productName;
        this.amount = amount;
        this.count = count;
        this.purchaseListener = listener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity data) {
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            try {
                // order_id and sign are both required; either missing is reported as -1.
                JSONObject json = BeldelinUtil.parseJson(data.getData());
                String orderId = json.getString("order_id");
                String sign = json.getString("sign");
                // The payment is started on the activity's UI thread, whichever thread delivered
                // the server's answer.
                activity.runOnUiThread(new PurchaseRunnable(this, orderId, sign));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                purchaseListener.onComplete(-1, "生成订单失败，请稍后再试");
            }
        } else {
            BeldelinToastUtil.showMessage(activity, msg);
            // A non-zero server code passes through unchanged rather than being turned into -1.
            purchaseListener.onComplete(code, msg);
        }
    }
}
