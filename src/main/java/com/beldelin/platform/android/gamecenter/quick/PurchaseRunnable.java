/*
 * Builds a QuickSDK OrderInfo from an OrderCallback's price and productInfo and starts
 * Payment.pay, registering PayCallback first so the result reaches that order's listener.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.OrderInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PurchaseRunnable implements Runnable{
	final OrderCallback task;
	final String cpOrderId;
	PurchaseRunnable(OrderCallback task, String cpOrderId) {
		this.task = task;
		this.cpOrderId = cpOrderId;
	}
	@Override
	public void run() {
		// price is in hundredths: 650 gives amount 6.5 and goods id "6".
		double amount = task.price/100.0;
		QuickSDK.getInstance().setPayNotifier(new PayCallback(task.owner,task.listener));
		Matcher m = Pattern.compile("[0-9]+").matcher(task.productInfo);

		String quantifier= "1";
		// The first digit run is the count and every digit is stripped from the name: "60 Gems"
		// gives count 60 and name " Gems"; no digits gives count 1.
		if(m.find()){
			quantifier = m.group();
		}
		String name = task.productInfo.replaceAll("[0-9]", "");
		OrderInfo order = new OrderInfo();
		order.setCpOrderID(cpOrderId);
		order.setGoodsName(name);
		order.setGoodsID("" + (int) amount);
		order.setCount(Integer.parseInt(quantifier));
		order.setAmount(amount);
		order.setExtrasParams(cpOrderId +  "___" + task.owner.productKey);
		Payment.getInstance().pay(task.activity, order, task.owner.roleInfo);
	}

}
