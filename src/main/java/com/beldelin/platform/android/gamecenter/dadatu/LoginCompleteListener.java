/*
 * Receives the Beldelin server's answer to the third-party login. It hides the progress dialog and
 * hands the code, message and entity to the game's login listener. Only on code 0 does it ask
 * KLSDK for certificate data, so that CertificateListener can apply the age rule.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

import com.ddtsdk.common.KLSDK;

final class LoginCompleteListener implements Beldelin.RegistListener
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final Beldelin.LoginListener listener;

	LoginCompleteListener(BeldelinProxyStubImpl4dadatu proxy, Beldelin.LoginListener callback)
	{
		this.proxy = proxy;
		this.listener = callback;
	}

	public final void onComplete(int resultCode, String resultMsg, BeldelinEntity entity)
	{
		BeldelinToastUtil.hideProgressDialog();
		this.listener.onComplete(resultCode, resultMsg, entity);
		if (resultCode == 0)
		{
			KLSDK.getCertificateData(this.proxy.activity, new CertificateListener(this.proxy, entity));
		}
	}
}
