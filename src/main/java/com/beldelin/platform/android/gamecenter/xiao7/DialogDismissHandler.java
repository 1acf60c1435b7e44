/*
 * A Handler that dismisses the splash dialog from init when the delayed message sent there
 * arrives; any message dismisses it.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DialogDismissHandler extends Handler {
	final Dialog dialog;
	/**代理类实例*/
	final BeldelinProxyStubImpl4xiao7 stub;

	DialogDismissHandler(BeldelinProxyStubImpl4xiao7 stub,Dialog dialog) {
		this.stub = stub;
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.dismiss();
	}
}
