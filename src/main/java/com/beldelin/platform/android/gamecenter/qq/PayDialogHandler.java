/*
 * Message loop that drives the QQ pay dialog on the looper it was built with. Background balance
 * queries, pay tasks and the recharge listener post coded messages, and this handler updates the
 * shown balance, the progress dialog and the listeners in response.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Runs the pay dialog's steps on the UI thread. Codes: 0 layout done, 1 balance (arg1, in fen),
 * 2 balance query failed (obj), 3 balance short (arg1): recharge, 4 paid (obj order id), 5 pay
 * failed (obj), 6 recharge paid: pay again, 7 recharge not paid (obj).
 */
final class PayDialogHandler extends Handler {
	final YsdkPayDialog dialog;

	PayDialogHandler(YsdkPayDialog dialog, Looper looper) {
		super(looper);
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The first balance query starts once layout is done; its answer comes back here as
			// code 1 or 2.
			YsdkPayDialog.queryBalance(dialog, 1, 2);
			break;
		case 1:
			dialog.lastBalance = msg.arg1;
			// arg1 is in fen, so 1250 shows as 12.5 元; lastBalance is what the buy button later
			// passes to the pay task.
			dialog.balanceView.setText((msg.arg1 / 100f) + " 元");
			BeldelinToastUtil.hideProgressDialog();
			break;
		case 2:
		// These failures leave the dialog open, so the player can refresh or buy again.
		case 7:
			BeldelinToastUtil.hideProgressDialog();
			BeldelinToastUtil.showMessage(dialog.context, (String) msg.obj);
			break;
		case 3:
			dialog.lastBalance = msg.arg1;
			dialog.balanceView.setText((msg.arg1 / 100f) + " 元");
			BeldelinToastUtil.hideProgressDialog();
			// After the short balance is shown, the recharge starts from it; a paid recharge
			// returns as code 6.
			YsdkPayDialog.recharge(dialog, dialog.lastBalance);
			break;
		case 4:
			BeldelinToastUtil.hideProgressDialog();
			dialog.dismiss();
			// The game's purchase listener hears the order id, the caller's listener the success.
			if (BeldelinProxy.getInstance().purchaseListener != null) {
				BeldelinProxy.getInstance().purchaseListener.onComplete(0, (String) msg.obj);
			}
			dialog.listener.onComplete(0, "pay success");
			break;
		case 5:
			BeldelinToastUtil.hideProgressDialog();
			dialog.dismiss();
			BeldelinToastUtil.showMessage(dialog.context, (String) msg.obj);
			dialog.listener.onComplete(-1, (String) msg.obj);
			break;
		case 6:
			// The pay task queries the live balance again rather than trusting lastBalance.
			YsdkPayDialog.startPayTask(dialog, dialog.lastBalance);
			break;
		}
	}
}
