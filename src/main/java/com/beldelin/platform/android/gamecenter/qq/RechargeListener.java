/*
 * YSDK pay listener for the recharge started when the balance is too small; it turns the recharge
 * outcome into handler messages.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * A paid recharge goes on to pay (code 6); a cancelled or failed one leaves the dialog open with a
 * message (code 7).
 */
final class RechargeListener implements PayListener {
	final YsdkPayDialog dialog;

	RechargeListener(YsdkPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void OnPayNotify(PayRet ret) {
		// Both ret and payState must be 0; any other pair counts as not paid.
		if (ret.ret == 0 && ret.payState == 0) {
			dialog.handler.sendEmptyMessage(6);
		} else {
			dialog.handler.obtainMessage(7, "充值未完成:" + ret.msg).sendToTarget();
		}
	}
}
