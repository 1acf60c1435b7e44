/*
 * Background step of the QQ pay flow: it reads the live YSDK balance and either pays or asks for a
 * recharge, reporting each outcome to the dialog's handler.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Off the UI thread: a balance below the price asks for a recharge (code 3), otherwise the price is
 * paid from the balance with the order id as ext (code 4, or 5 when YSDK refuses).
 */
final class PayTask implements Runnable {
	final YsdkPayDialog dialog;
	final int lastBalance;

	PayTask(YsdkPayDialog dialog, int lastBalance) {
		this.dialog = dialog;
		this.lastBalance = lastBalance;
	}

	@Override
	public final void run() {
		Bundle param = dialog.getParam(lastBalance);
		String zoneId = param.getString("zoneId");
		int balance = YSDKApi.queryBalance(zoneId);
		// A negative balance counts as a failed query and ends the purchase.
		if (balance < 0) {
			dialog.handler.obtainMessage(5, "查询余额失败").sendToTarget();
		} else if (balance < dialog.priceFen) {
			// For example a balance of 500 fen against a price of 600 posts code 3 with arg1 500.
			dialog.handler.obtainMessage(3, balance, 0).sendToTarget();
		} else if (YSDKApi.pay(zoneId, dialog.priceFen, param.getString("ext")) == 0) {
			dialog.handler.obtainMessage(4, param.getString("ext")).sendToTarget();
		} else {
			dialog.handler.obtainMessage(5, "支付失败").sendToTarget();
		}
	}
}
