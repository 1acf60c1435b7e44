/*
 * Finishes a login once Beldelin registration returns. It hides the progress dialog and, on code
 * 0, records success on the stub. Then, if a login listener is set, it reports the login, marks it
 * finished, tells YSDK that play has started and refreshes stub state. Non-zero codes only hide
 * the dialog.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.tencent.ysdk.api.YSDKApi;

final class AntiAddictRegistListener implements Beldelin.RegistListener {
	final BeldelinProxyStubImpl4qq stub;

	AntiAddictRegistListener(BeldelinProxyStubImpl4qq stub) {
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
			// Runs before refreshState here; RegistListenerOrdered calls these two in the opposite
			// order.
			YSDKApi.setAntiAddictGameStart();
			BeldelinProxyStubImpl4qq.refreshState(this.stub);
		}
	}
}
