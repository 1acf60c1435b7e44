/*
 * Refresh-button handler of the QQ pay dialog: it shows a progress dialog and asks for the balance
 * again, reusing the result codes of the first query after layout.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.view.View;
import android.widget.TextView;

import com.beldelin.platform.android.BeldelinToastUtil;

final class RefreshBalanceClickListener implements View.OnClickListener {
	final YsdkPayDialog dialog;
	final TextView refreshButton;

	RefreshBalanceClickListener(YsdkPayDialog dialog, TextView refreshButton) {
		this.dialog = dialog;
		this.refreshButton = refreshButton;
	}

	@Override
	public final void onClick(View v) {
		// The progress dialog closes when the balance (code 1) or the failure (code 2) arrives.
		BeldelinToastUtil.showProgressDialog(refreshButton.getContext(), "", "请稍后...");
		YsdkPayDialog.queryBalance(dialog, 1, 2);
	}
}
