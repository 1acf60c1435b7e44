/*
 * Buy-button handler of the QQ pay dialog that hands the dialog and its last known balance to
 * YsdkPayDialog.startPayTask.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	final YsdkPayDialog dialog;

	BuyClickListener(YsdkPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Pays from the balance, or recharges first when the last known balance is short.
		YsdkPayDialog.startPayTask(dialog, dialog.lastBalance);
	}
}
