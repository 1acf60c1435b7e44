/*
 * Handles the result of Beldelin.getOrder for a pending purchase. On code 0 it parses the server
 * response, takes order_id and posts a PaymentRunnable to the UI thread. A parse error or a
 * non-zero code shows a message and fails the purchase listener instead. PaymentRunnable reads
 * this object's fields directly to build the payment.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order result and hands the server order id to the OPPO payment.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
	final BeldelinProxyStubImpl4oppoOversea owner;
	final Activity activity;
	final int amount;
	final String productId;
	final int coins;
	final Beldelin.PurchaseDialogListener listener;

	OrderCallback(BeldelinProxyStubImpl4oppoOversea owner, Activity activity, int amount, String productId, int coins, Beldelin.PurchaseDialogListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.amount = amount;
		this.productId = productId;
		this.coins = coins;
		this.listener = listener;
	}

	@Override
	public final void onComplete(int errorCode, String msg, BeldelinDataEntity data) {
		// Hidden first on every outcome, because purchase showed the dialog before requesting the
		// order.
		BeldelinToastUtil.hideProgressDialog();
		if (errorCode == 0) {
			String serverReponse = data.getData();
			try {
				JSONObject jsonObject = BeldelinUtil.parseJson(serverReponse);
				// A response without order_id throws JSONException, which the catch reports to the
				// listener as code -1.
				String cpOrderId = jsonObject.getString("order_id");
				// runOnUiThread runs the payment at once if already on the UI thread; otherwise it
				// queues the payment there.
				activity.runOnUiThread(new PaymentRunnable(this, cpOrderId));
			}
			catch (JSONException e) {
				BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
				listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		}
		else {
			// Server errors pass their own code and message straight to the listener.
			BeldelinToastUtil.showMessage(activity, msg);
			listener.onComplete(errorCode, msg);
		}
	}
}
