/*
 * Maps the SDK payment result to the purchase listener. Success reports 0 with the order id as the
 * message, failure reports -1 with "failed:" plus the id, and cancel reports -2 with "cancle:"
 * plus the id. The SDK's message object is only logged.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.smwl.smsdk.abstrat.SMPayListener;

final class PayListener extends SMPayListener {
	final BeldelinProxyStubImpl4xiao7 stub;
	final Beldelin.PurchaseDialogListener listener;
	final String orderId;
	
	PayListener(BeldelinProxyStubImpl4xiao7 stub,Beldelin.PurchaseDialogListener listener,String orderId) {
		this.stub = stub;
		this.listener = listener;
		this.orderId = orderId;
	}

	public final void onPayFailed(Object msg) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "PayFailed:"+msg);
		listener.onComplete(-1,"failed:"+orderId);
	}

	public final void onPaySuccess(Object msg) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "PaySuccess:"+msg);
		listener.onComplete(0,orderId);
	}

	public final void onPayCancell(Object msg) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "PayCancell:"+msg);
		listener.onComplete(-2,"cancle:"+orderId);
	}
}
