/*
 * Handles Beldelin's reply to an order request for the mohunhui channel. It keeps the purchase
 * details from the request; a successful reply supplies an order id, and payment then continues on
 * the UI thread through PurchaseOrderRunnable. Any other outcome shows a message and ends the
 * purchase through the game's purchase listener.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCallback implements Beldelin.GetOrderListener {
    final int amount;
    final Activity activity;
    final String productName;
    final int count;
    final Beldelin.PurchaseDialogListener purchaseListener;
    final BeldelinProxyStubImpl4mohunhui stub;

    OrderCallback(BeldelinProxyStubImpl4mohunhui stub, Activity activity, int amount,
            String productName, int count, Beldelin.PurchaseDialogListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.amount = amount;
        this.productName = productName;
        this.count = count;
        this.purchaseListener = listener;
    }

    @Override
    public final void onComplete(int code, String msg,
            BeldelinDataEntity data) {
    	// The progress dialog opened for the order request is closed first, on every path.
    	BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            String dataStr = data.getData();
            try {
                JSONObject json = BeldelinUtil.parseJson(dataStr);
                // getString throws JSONException when order_id is missing, which lands in the
                // catch below.
                String orderId = json.getString("order_id");
              
                // Payment is posted to the activity's UI thread with the parsed order id.
                activity.runOnUiThread(new PurchaseOrderRunnable(this, orderId));
            } catch (JSONException e) {
            	BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                // A missing or unparsable order id is reported as code -1 with a failure message.
                purchaseListener.onComplete(-1, "生成订单失败，请稍后再试");
            }

        } else {
        	BeldelinToastUtil.showMessage(activity, msg);
            // The server's own code and message reach the game unchanged.
            purchaseListener.onComplete(code, msg);
        }

    }
}
