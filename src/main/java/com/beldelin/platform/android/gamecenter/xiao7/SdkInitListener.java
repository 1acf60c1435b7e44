/*
 * Forwards the SDK init result to the Beldelin init callback. Success reports 0 with "finish", and
 * failure reports -1 with "error:" followed by the SDK's error text; both are logged first.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.smwl.smsdk.abstrat.SMInitListener;

final class SdkInitListener extends SMInitListener {
	final BeldelinProxyStubImpl4xiao7 stub;
	final Beldelin.initCallback callback;
	
	SdkInitListener(BeldelinProxyStubImpl4xiao7 stub,Beldelin.initCallback callback) {
		this.stub = stub;
		this.callback = callback;
	}

	public final void onSuccess() {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "初始化成功");
		callback.onComplete(0,"finish");
	}

	public final void onFail(String error) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "初始化失败："+error);
		callback.onComplete(-1,"error:"+error);
	}
}
