/*
 * Receives the SDK's exit result for exit. Only a successful logout calls the exit callback's
 * onNodialog, while failure and cancel return without notifying the callback.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import com.beldelin.platform.android.Beldelin;
import com.smwl.smsdk.abstrat.SMLoginOutListener;

final class LogoutListener implements SMLoginOutListener {
	final BeldelinProxyStubImpl4xiao7 stub;
	final Beldelin.ExitCallback callback;
	
	LogoutListener(BeldelinProxyStubImpl4xiao7 stub,Beldelin.ExitCallback callback) {
		this.stub = stub;
		this.callback = callback;
	}
	
	public final void loginOutSuccess() {
		callback.onNodialog();
	}

	public final void loginOutFail(String error) {
	}

	public final void loginOutCancel() {
	}
}
