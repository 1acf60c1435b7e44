/*
 * Finishes a login once Beldelin registration returns. It hides the progress dialog and, on code
 * 0, records success on the stub. Then, if a login listener is set, it reports the login, marks it
 * finished, refreshes stub state and tells YSDK that play has started. Non-zero codes only hide
 * the dialog.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.tencent.ysdk.api.YSDKApi;

final class RegistListenerOrdered implements Beldelin.RegistListener {
	final BeldelinProxyStubImpl4qq stub;

	RegistListenerOrdered(BeldelinProxyStubImpl4qq stub) {
		this.stub = stub;
	}

	@Override
	public final void onComplete(int errorCode, String msg, BeldelinEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		if (errorCode == 0) {
			BeldelinProxyStubImpl4qq.onRegistSuccess(this.stub);
		}

		if (errorCode == 0 && this.stub.loginListener != null) {
			this.stub.loginListener.onComplete(errorCode, msg, data);
			BeldelinProxyStubImpl4qq.onLoginFinished(this.stub);
			// Runs before setAntiAddictGameStart here; AntiAddictRegistListener calls these two in
			// the opposite order.
			BeldelinProxyStubImpl4qq.refreshState(this.stub);
			YSDKApi.setAntiAddictGameStart();
		}
	}
}
