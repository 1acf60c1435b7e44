/*
 * Button handler for the exit dialog. Flag 1 stops the VM through System.exit(0), so
 * afterExitDialog runs only for other flag values; the dialog and the button index are ignored.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final BeldelinProxyStubImpl4qq stub;
	final int exitFlag;

	ExitDialogClickListener(BeldelinProxyStubImpl4qq stub, int flag) {
		this.stub = stub;
		this.exitFlag = flag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.exitFlag == 1) {
			System.exit(0);
		}
		BeldelinProxyStubImpl4qq.afterExitDialog();
	}
}
