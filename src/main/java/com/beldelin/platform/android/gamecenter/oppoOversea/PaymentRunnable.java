/*
 * Builds the GameCenterSDK PayInfo for a server order and starts payment on the UI thread.
 * Everything except the order id is read from the OrderCallback that posted this task. The code
 * derives a product name and description, then calls doPay only when the package com.nearme.atlas
 * is installed; otherwise it fails the purchase with -2.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;

final class PaymentRunnable implements Runnable {
	final OrderCallback orderCallback;
	final String orderId;

	PaymentRunnable(OrderCallback orderCallback, final String orderId) {
		this.orderCallback = orderCallback;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		final OrderCallback cb = this.orderCallback;
		BeldelinProxyStubImpl4oppoOversea owner = cb.owner;
		Activity activity = cb.activity;
		int amount = cb.amount;
		String productId = cb.productId;
		Beldelin.PurchaseDialogListener listener = cb.listener;

		// By default, both the name and the description are the raw product id.
		String productName = productId;
		String productDesc = productId;
        // Keeps only digits: "gem60" becomes "60", and "gold" becomes "", which skips the override
        // below.
        productId = productId.replaceAll("[^0-9]","");
        // With the metadata key present and digits found, the name becomes the configured value
        // and the description is the number followed by it. For example, "gem60" with configured
        // name "X" gives description "60X". Integer.parseInt throws NumberFormatException when the
        // digits exceed the int range.
        if (owner.proxy.getMetaData().containsKey("Beldelin.oppo.productName") && !productId.equals("")) {
            int number = Integer.parseInt(productId);
            productName = owner.proxy.getMetaData().getString("Beldelin.oppo.productName");
            productDesc = number + productName;
        }
		PayInfo payInfo;
		// The amount is multiplied by 100, so price 6 becomes 600; the second argument is the
		// order id prefixed with kebi_.
		payInfo = new PayInfo(orderId, "kebi_" + orderId, amount * 100);
		payInfo.setProductName(productName);
		payInfo.setProductDesc(productDesc);
		payInfo.setCallbackUrl(Beldelin.getPayInterfaceUrl("oppo/payinterface.php"));
		payInfo.setType(1);
        try {
			// getPackageInfo throws when the package is absent, and the catch turns that into code
			// -2 and returns without paying.
			activity.getPackageManager().getPackageInfo("com.nearme.atlas", 0);
		} catch (Exception e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "com.nearme.atlas not found");
			listener.onComplete(-2, "oppo onPaymentError");
			return;
		}
		GameCenterSDK.getInstance().doPay(activity, payInfo, new PayApiCallback(owner, orderId, activity, listener));
	}
}
