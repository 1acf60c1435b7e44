/*
 * Order listener for the Samsung channel that doubles as its own Runnable: onComplete stores the
 * order id and posts itself to the UI thread, where run hands the id to the owner's startPay. The
 * orderId field is the only state shared between the two steps.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and runs itself on the UI thread to start the IAppPay payment with the
 * server order id.
 */
final class OrderCallback implements Beldelin.GetOrderListener, Runnable {
	final BeldelinProxyStubImpl4samsung owner;
	final Activity activity;
	final Beldelin.PurchaseDialogListener listener;
	/**
	 * Set in onComplete before run is posted; run reads it on the UI thread.
	 */
	String orderId;

	OrderCallback(BeldelinProxyStubImpl4samsung owner, Activity activity, Beldelin.PurchaseDialogListener listener) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onComplete(int code, String msg, BeldelinDataEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			try {
				// A missing order_id throws and is reported as -1.
				JSONObject json = BeldelinUtil.parseJson(data.getData());
				orderId = json.getString("order_id");
				activity.runOnUiThread(this);
			} catch (JSONException e) {
				BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
				listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		} else {
			BeldelinToastUtil.showMessage(activity, msg);
			// Server failures keep their own code and message.
			listener.onComplete(code, msg);
		}
	}

	@Override
	public void run() {
		owner.startPay(activity, orderId, listener);
	}
}
