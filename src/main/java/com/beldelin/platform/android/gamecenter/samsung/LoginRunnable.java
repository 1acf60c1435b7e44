/*
 * Runs on the UI thread to start the IAppPay login with the stored sign, passing the owner,
 * activity and listener on to LoginResultCallback.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import com.samsung.sdk.main.IAppPay;

final class LoginRunnable implements Runnable{
	final LoginRequestListener requestListener;
	LoginRunnable(LoginRequestListener listener) {
		this.requestListener = listener; 
	}
	@Override
	public void run() {
		IAppPay.startLogin(requestListener.activity, requestListener.owner.sign, new LoginResultCallback(requestListener.owner, requestListener.activity, requestListener.listener));
	}
}
