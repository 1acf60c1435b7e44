// Stand-in for the OPPO game center SDK's payment parameters (com.nearme.game.sdk.common.model.biz.PayInfo);
// the fields keep what the game set.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
	public final String order;
	public final String attach;
	public final int amount;
	public String productName, productDesc, callbackUrl;
	public int type;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setType(int type) {
		this.type = type;
	}
}
