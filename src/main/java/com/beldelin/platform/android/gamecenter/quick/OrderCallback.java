/*
 * Order listener for the Quick channel. The purchase's price, product info, point and listener are
 * held here until the server order arrives; then a PurchaseRunnable gets this callback and the
 * order id on the UI thread to start the QuickSDK payment. Failures are shown to the player and
 * reported to the listener.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and starts the QuickSDK payment on the UI thread with the server order
 * id.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
	final BeldelinProxyStubImpl4quick owner;
	final Activity activity;
	final int price;
	final String productInfo;
	final int point;
	final Beldelin.PurchaseDialogListener listener;

	OrderCallback(BeldelinProxyStubImpl4quick owner, Activity activity, int price, String productInfo, int point, Beldelin.PurchaseDialogListener listener) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.price = price;
		this.productInfo = productInfo;
		this.point = point;
		this.listener = listener;
	}

	@Override
	public void onComplete(int code, String msg, BeldelinDataEntity data) {
		// Closed before branching, so the loading dialog ends on every outcome.
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			try {
				// A missing order_id throws and is reported as -1.
				JSONObject json = BeldelinUtil.parseJson(data.getData());
				String orderId = json.getString("order_id");
				// runOnUiThread runs the payment at once when already on the UI thread and posts
				// it otherwise.
				activity.runOnUiThread(new PurchaseRunnable(this, orderId));
			} catch (JSONException e) {
				BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
				listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		} else {
			BeldelinToastUtil.showMessage(activity, msg);
			// The server's code and message pass through unchanged.
			listener.onComplete(code, msg);
		}
	}
}
