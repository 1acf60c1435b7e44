/*
 * Handles the KLSDK certificate result that LoginCompleteListener asks for after a successful
 * Beldelin login. Prepending "" lets the nonage flag be compared as text whatever its type. A
 * value of "1" makes BeldelinProxy.setIndulgeTime run for the logged-in entity, and any other
 * value only logs.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.ApiListenerInfo;
import com.ddtsdk.model.ResCertificate;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinUtil;

final class CertificateListener extends ApiListenerInfo
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final BeldelinEntity entity;

	CertificateListener(BeldelinProxyStubImpl4dadatu proxy, BeldelinEntity entity)
	{
		this.proxy = proxy;
		this.entity = entity;
	}

	public final void onSuccess(Object obj)
	{
		ResCertificate resCertificate = (ResCertificate)obj;
        resCertificate.getIsautonym();
		if ("1".equals("" + resCertificate.getIsnonage()))
		{
			this.proxy.proxy.setIndulgeTime(this.entity);
			BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "未成年人游戏，启动防沉迷");
		}
		else
		{
			BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "成年人游戏");
		}
	}
}
