/*
 * Dialog button handler that records which platform the player picked and starts the matching YSDK
 * login, whose result arrives later through YSDK's user listener.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.DialogInterface;

import com.beldelin.platform.android.BeldelinProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Keeps the chosen login (0 QQ, 1 WeChat) in gameInfo as "ysdk_login", then starts that YSDK login.
 */
final class LoginClickListener implements DialogInterface.OnClickListener {
	final BeldelinProxyStubImpl4qq stub;
	final int loginType;

	LoginClickListener(BeldelinProxyStubImpl4qq stub, int loginType) {
		this.stub = stub;
		this.loginType = loginType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", loginType);
		// Any loginType other than 0 selects WeChat, so a stray value logs in through WX rather
		// than failing.
		YSDKApi.login(loginType == 0 ? ePlatform.QQ : ePlatform.WX);
	}
}
