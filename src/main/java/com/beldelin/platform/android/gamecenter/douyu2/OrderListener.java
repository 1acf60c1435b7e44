/*
 * Receives Beldelin's order reply during purchase. On code 0 it reads order_id and sign from the
 * reply data and starts the Douyu payment on the UI thread. Otherwise it reports failure to the
 * purchase listener and shows a toast.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderListener implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4douyu2 owner;
    final Activity activity;
    final String title;
    final int amount;
    final Beldelin.PurchaseDialogListener purchaseListener;

    OrderListener(BeldelinProxyStubImpl4douyu2 owner, Activity activity, String title, int amount, Beldelin.PurchaseDialogListener purchaseListener) {
        this.owner = owner;
        this.activity = activity;
        this.title = title;
        this.amount = amount;
        this.purchaseListener = purchaseListener;
    }

    public final void onComplete(int code, String message, BeldelinDataEntity entity) {
        // Closes the progress dialog opened in purchase, before any branch runs.
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            String data = entity.getData();
            try {
                JSONObject order = BeldelinUtil.parseJson(data);
                // getString throws JSONException when order_id or sign is absent, and that leads
                // to the -1 report below.
                String orderId = order.getString("order_id");
                String sign= order.getString("sign");
                BeldelinUtil.logd("beldelin", "orderId:" + orderId);
                // runOnUiThread runs PayRunnable at once when already on the UI thread and posts
                // it otherwise.
                this.activity.runOnUiThread(new PayRunnable(this, orderId,sign));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
                this.purchaseListener.onComplete(-1, "生成订单失败，请稍后再试");
            }
        } else {
            BeldelinToastUtil.showMessage(this.activity, message);
            // Non-zero server codes and messages are passed on unchanged.
            this.purchaseListener.onComplete(code, message);
        }
    }
}
