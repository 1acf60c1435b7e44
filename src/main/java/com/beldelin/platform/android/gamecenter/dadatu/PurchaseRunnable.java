/*
 * Builds and sends the KLSDK payment on the UI thread, where OrderCallback posts it once the order
 * id is stored. It relies on that order id and on the appid, appkey and role fields already held
 * by the proxy.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.KLSDK;
import com.ddtsdk.model.PaymentInfo;
import com.beldelin.platform.android.Beldelin;

 final class PurchaseRunnable implements Runnable
{
	final OrderCallback orderCallback;

	PurchaseRunnable(OrderCallback orderCallback)
	{
		this.orderCallback = orderCallback;
	}

	public final void run()
	{
		// The activity and listener are written back to the proxy first, so later callbacks see
		// this purchase.
		this.orderCallback.proxy.activity = this.orderCallback.activity;
		this.orderCallback.proxy.purchaseListener = this.orderCallback.listener;
		// amount is in fen and is divided as an integer, so 650 becomes "6" and 99 becomes "0".
		String amount = String.valueOf(this.orderCallback.amount / 100);

        String orderId = this.orderCallback.proxy.orderId;

        PaymentInfo paymentInfo=new PaymentInfo();
        paymentInfo.setAppid(this.orderCallback.proxy.appId);
        paymentInfo.setAppKey(this.orderCallback.proxy.appKey);
        paymentInfo.setAgent("");
        paymentInfo.setAmount(amount);
        paymentInfo.setBillno(orderId);
        // The order id and appid are joined by three underscores, such as "A1___1001".
        paymentInfo.setExtrainfo(orderId + "___" + this.orderCallback.proxy.appId);
        paymentInfo.setSubject(this.orderCallback.subject);
        paymentInfo.setIstest("0");
        paymentInfo.setServerid(Beldelin.getServerId());
        paymentInfo.setRoleid(this.orderCallback.proxy.roleId);
        paymentInfo.setRolename(this.orderCallback.proxy.roleName);
        paymentInfo.setRolelevel(this.orderCallback.proxy.roleLevel);
        paymentInfo.setUid("");

		KLSDK.payment(this.orderCallback.activity, paymentInfo, new PaymentListener(this.orderCallback.proxy, orderId, this.orderCallback.listener));
	}
}
