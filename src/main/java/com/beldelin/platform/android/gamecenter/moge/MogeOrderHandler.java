/*
 * Bridges the Beldelin order request to the moge payment. When the server answers, the loading
 * dialog closes, and a successful reply's JSON gives the order id. MogePayRunnable is then posted
 * with this handler and that id, so it can reach the stored price, product name and listener.
 * Failures go both to a toast and to the purchase listener.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and starts the SDK payment on the UI thread with the server order id.
 */
final class MogeOrderHandler implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4moge owner;
    final Activity activity;
    final int price;
    final String productName;
    final Beldelin.PurchaseDialogListener listener;

    MogeOrderHandler(BeldelinProxyStubImpl4moge owner, Activity activity, int price, String productName, Beldelin.PurchaseDialogListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.price = price;
        this.productName = productName;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity data) {
        // The dialog closes first in every branch, success or failure.
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            try {
                // A missing order_id throws and is reported as -1.
                JSONObject json = BeldelinUtil.parseJson(data.getData());
                String orderId = json.getString("order_id");
                // The SDK payment is started on the activity's UI thread, whichever thread
                // delivered this answer.
                this.activity.runOnUiThread(new MogePayRunnable(this, orderId));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
                this.listener.onComplete(-1, "生成订单失败，请稍后再试");
            }
        } else {
            // A non-zero server code passes through unchanged with its message, so the listener
            // sees the server's own code rather than -1.
            BeldelinToastUtil.showMessage(this.activity, msg);
            this.listener.onComplete(code, msg);
        }
    }
}
