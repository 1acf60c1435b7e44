/*
 * Runs off the UI thread, asks YSDK for the balance of the dialog's zone, and answers through the
 * dialog's handler, so the result lands on that handler's thread. getParam is called with
 * lastBalance only to get the bundle holding zoneId.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Asks YSDK for the balance off the UI thread, then sends successWhat with the balance in arg1, or
 * failWhat with a message when nobody is logged in.
 */
final class BalanceQueryTask implements Runnable {
	final YsdkPayDialog dialog;
	final int successWhat;
	final int failWhat;

	BalanceQueryTask(YsdkPayDialog dialog, int successWhat, int failWhat) {
		this.dialog = dialog;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
	}

	@Override
	public final void run() {
		int balance = YSDKApi.queryBalance(dialog.getParam(dialog.lastBalance).getString("zoneId"));
		// Only a negative result counts as failure; a balance of zero still succeeds.
		if (balance >= 0) {
			dialog.handler.obtainMessage(successWhat, balance, 0).sendToTarget();
		} else {
			dialog.handler.obtainMessage(failWhat, "查询余额失败").sendToTarget();
		}
	}
}
