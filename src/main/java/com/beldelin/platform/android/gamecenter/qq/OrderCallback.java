/*
 * Answers the Beldelin order request for a QQ purchase. On success it reads the order id from the
 * response and opens the pay dialog for it; otherwise it tells the player and the caller's
 * listener. The subject, price and listener ride along from the purchase call to the dialog.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

/**
 * Opens the pay dialog for the Beldelin order; a missing order_id reports -1, a server failure its
 * own code and message.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
	final BeldelinProxyStubImpl4qq stub;
	final Activity activity;
	final String subject;
	final int price;
	final Beldelin.PurchaseDialogListener listener;

	OrderCallback(BeldelinProxyStubImpl4qq stub, Activity activity, String subject, int price,
			Beldelin.PurchaseDialogListener listener) {
		this.stub = stub;
		this.activity = activity;
		this.subject = subject;
		this.price = price;
		this.listener = listener;
	}

	@Override
	public final void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinDataEntity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "getOrder:retCode:" + retCode + ";retMsg:" + retMsg);
		// Closed before branching, so the loading dialog goes away on success and on both failure
		// paths.
		BeldelinToastUtil.hideProgressDialog();
		if (retCode == 0) {
			try {
				// getData holds JSON text; getString throws JSONException when order_id is absent,
				// which lands in the catch below.
				String orderId = BeldelinUtil.parseJson(beldelinDataEntity.getData()).getString("order_id");
				BeldelinProxyStubImpl4qq.showPayDialog(stub, activity, subject, price, orderId, listener);
			} catch (JSONException e) {
				BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
				listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		} else {
			BeldelinToastUtil.showMessage(activity, retMsg);
			// The server's own retCode reaches the listener, so the caller sees why the order
			// failed instead of a fixed -1.
			listener.onComplete(retCode, retMsg);
		}
	}
}
