/*
 * Sets out what each store-channel adapter must provide so BeldelinProxy can drive any channel the
 * same way. The proxy hands on the app's onCreate, then init, login, relogin, purchase and exit
 * requests, and each activity lifecycle and result callback. Results go back through the Beldelin
 * listener and callback objects passed in with each call.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * A channel adapter: the store SDK behind {@link BeldelinProxy}. Adapters that also report roles or
 * take onStart and onNewIntent have public submitRoleInfo, onStart and onNewIntent methods, which
 * the proxy reaches where they exist.
 */
public interface BeldelinProxyStub {
	void onCreate(Application application);

	void init(Activity activity, Beldelin.initCallback callback);

	void doLogin(Activity activity, Beldelin.LoginListener listener);

	void reLogin(Activity activity, Beldelin.LoginListener listener);

	void purchase(Activity activity, String productName, int price, int count, String cpOrderId,
			Beldelin.PurchaseDialogListener listener);

	/**
	 * The goodsId form adds the game's goods id to the name-based purchase; the QQ adapter stores
	 * it and then runs the six-argument form.
	 */
	void purchase(Activity activity, String goodsId, String productName, int price, int count,
			String cpOrderId, Beldelin.PurchaseDialogListener listener);

	void exit(Activity activity, Beldelin.ExitCallback callback);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
