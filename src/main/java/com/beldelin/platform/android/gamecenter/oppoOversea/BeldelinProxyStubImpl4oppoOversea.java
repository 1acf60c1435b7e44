/*
 * Adapts the Beldelin channel-stub calls to GameCenterSDK. onCreate starts the SDK with an app
 * secret read from proxy metadata. Login is delegated to Beldelin.appLogin, and exit goes through
 * GameCenterSDK.onExit wrapped in ExitCallbackAdapter. A purchase registers the listener with
 * Beldelin, shows a progress dialog and requests a server order for the "oppo" channel.
 * OrderCallback then carries the price, product and listener on to PaymentRunnable and
 * PayApiCallback, and both of those read this stub's proxy field. init must therefore run before
 * reLogin or any payment.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel stub that routes Beldelin login, purchase and lifecycle calls to the OPPO game center SDK.
 */
public class BeldelinProxyStubImpl4oppoOversea implements BeldelinProxyStub {
	/**
	 * Assigned in init and null before it; reLogin, PaymentRunnable and PayApiCallback.onSuccess
	 * all dereference it.
	 */
	BeldelinProxy proxy;

	@Override
	public void init(Activity activity, Beldelin.initCallback cb) {
		this.proxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "init");
		// Completion is reported to cb at once with code 0.
		cb.onComplete(0, "finish");
	}

	@Override
	public void doLogin(Activity activity, Beldelin.LoginListener l) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "login");
		Beldelin.appLogin(activity, l);
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener l) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "logout");
		// Any registered logout listener is told "onForceReLogin" before the fresh login starts;
		// with none registered, the code goes straight to doLogin.
		if (proxy.logoutListener != null) {
			proxy.logoutListener.onLogout("onForceReLogin");
		}
		doLogin(activity, l);

	}

	@Override
	public void purchase(Activity activity, String productid, int price,
						 int coin, String cpOrderId, Beldelin.PurchaseDialogListener l) {

		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "purchase:" + productid + "," + price + "," + coin + "," + cpOrderId);
		// Registers cpOrderId and the listener with Beldelin before an order is requested.
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, l);
		// The dialog stays up until OrderCallback.onComplete hides it, whatever the order outcome.
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// Each entry is a JSON fragment without its outer quotes; for example, price 6 yields
		// pay_amount":"6. pay_coins is sent as 0 whatever coin value is passed.
		List<String> orderExts = new ArrayList<String>();
		orderExts.add("pay_amount\":\"" + price);
		orderExts.add("pay_coins\":\"" + 0);

		Beldelin.setPayOrderExt(orderExts);

		// cpOrderId is not handed to OrderCallback; payment later uses the order_id returned by
		// the server.
		Beldelin.getOrder("oppo", new OrderCallback(this, activity, price, productid, coin, l));
	}

	@Override
	public void purchase(Activity activity, String goodsId, String productid, int price,
						 int coin, String cpOrderId, Beldelin.PurchaseDialogListener l) {
		// goodsId is not used; this overload behaves the same as the one without it.
		this.purchase(activity, productid, price, coin, cpOrderId, l);
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback cb) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "exit");
		// cb.onComplete runs only when the SDK calls exitGame on the adapter.
		GameCenterSDK.getInstance().onExit(activity, new ExitCallbackAdapter(this, cb));
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onCreate");
		// The app secret is read from the "Beldelin.oppo.appSecret" metadata key.
		GameCenterSDK.init(BeldelinProxy.getInstance().getMetaData().getString("Beldelin.oppo.appSecret"), app);
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onStop");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onDestroy");
		// Ends the game process through the SDK utility every time onDestroy is reached, not only
		// after exit.
		AppUtil.exitGameProcess(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}
}
