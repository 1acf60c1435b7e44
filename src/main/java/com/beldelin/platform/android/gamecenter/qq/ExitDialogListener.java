/*
 * Follows the same exit rule as ExitDialogClickListener, but for Beldelin's dialog callback. Flag
 * 1 ends the process with System.exit(0); any other flag calls afterExitDialog, and errorCode and
 * msg are ignored.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.Beldelin;

final class ExitDialogListener implements Beldelin.DialogListener {
	final BeldelinProxyStubImpl4qq stub;
	final int exitFlag;

	ExitDialogListener(BeldelinProxyStubImpl4qq stub, int flag) {
		this.stub = stub;
		this.exitFlag = flag;
	}

	@Override
	public final void onComplete(int errorCode, String msg) {
		if (this.exitFlag == 1) {
			System.exit(0);
		}
		BeldelinProxyStubImpl4qq.afterExitDialog();
	}
}
