/*
 * Handles the Beldelin server's answer to an order request for a GameCat purchase. It closes the
 * progress dialog and reads order_id from the answer's data. It then hands that id to
 * PayOrderRunnable on the UI thread, together with this callback and its price, product name and
 * listener. Any failure goes to the purchase listener instead, and no payment opens.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's order response into a GameCat payment; PayOrderRunnable reads the kept fields.
 */
final class GetOrderCallback implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4yxm stub;
    final Activity activity;
    final int unitPrice;
    final String productName;
    final Beldelin.PurchaseDialogListener purchaseListener;

    GetOrderCallback(BeldelinProxyStubImpl4yxm stub, Activity activity, int unitPrice, String productName,
            Beldelin.PurchaseDialogListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.unitPrice = unitPrice;
        this.productName = productName;
        this.purchaseListener = listener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity data) {
        BeldelinToastUtil.hideProgressDialog();
        // A non-zero code is the server's own. It is shown as a toast and then passed to the
        // listener unchanged, with its message.
        if (code == 0) {
            try {
                JSONObject json = BeldelinUtil.parseJson(data.getData());
                String orderId = json.getString("order_id");
                // Pay opens the SDK's UI, so it runs on the UI thread.
                activity.runOnUiThread(new PayOrderRunnable(this, orderId));
            } catch (JSONException e) {
                // A missing or malformed order_id becomes code -1 with a fixed message. The
                // listener hears about it once, and the SDK pay screen is never opened.
                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                purchaseListener.onComplete(-1, "生成订单失败，请稍后再试");
            }
        } else {
            BeldelinToastUtil.showMessage(activity, msg);
            purchaseListener.onComplete(code, msg);
        }
    }
}
