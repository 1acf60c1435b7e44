/*
 * Builds the SDK PayInfo from the order returned by Beldelin and from the role info, guid and
 * server id held by the stub. It then starts SDK payment with a PayListener bound to the order id.
 * OrderListener posts it to run on the UI thread.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import com.beldelin.platform.android.Beldelin;
import com.smwl.smsdk.bean.PayInfo;

import java.text.DecimalFormat;

final class StartPayRunnable implements Runnable {
	final String orderId;
	final String sign;
	final String extendsInfo;
	final OrderListener orderListener;
	
	StartPayRunnable(OrderListener orderListener,String orderId,String sign,String extendsInfo) {
		this.orderListener = orderListener;
		this.orderId = orderId;
		this.sign = sign;
		this.extendsInfo = extendsInfo;
	}

	@Override
	public final void run() {
		PayInfo payInfo = new PayInfo();
		payInfo.extends_info_data = extendsInfo;
		payInfo.game_area = Beldelin.getServerId();
		// roleInfo is read from the stub at run time, so whatever role data is stored when this
		// runs is what the SDK receives.
		payInfo.game_level = orderListener.stub.roleInfo.getString("roleLevel");
		payInfo.game_role_id = orderListener.stub.roleInfo.getString("roleId");
		payInfo.game_role_name = orderListener.stub.roleInfo.getString("roleName");
		payInfo.game_guid = orderListener.stub.guid;
		payInfo.game_orderid = orderId;
		// Uses the same whole-unit amount and "#.00" format as purchase, so 6 becomes "6.00" and
		// matches the order extras.
		payInfo.game_price = new DecimalFormat("#.00").format(orderListener.price);
		payInfo.notify_id = "-1";
		payInfo.subject = orderListener.subject;
		payInfo.game_sign = sign;
		orderListener.stub.platformManager.Pay(orderListener.activity,payInfo,new PayListener(orderListener.stub,orderListener.listener,orderId));
	}
}
