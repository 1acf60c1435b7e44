// Stand-in for the Douyu game SDK's entry class (com.douyu.gamesdk.DouyuGameSdk): splash image, login,
// pay, exit dialog and the global callback, as BeldelinProxyStubImpl4douyu2 calls them.
package com.douyu.gamesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

public class DouyuGameSdk {
	private static final DouyuGameSdk INSTANCE = new DouyuGameSdk();
	/** Set only by tests: the next payment is paid; otherwise the user cancels it. */
	public static boolean nextPayPaid;
	/** What the SDK was given, for tests to read. */
	public DouyuSdkParams lastPay;
	static boolean debug;
	DouyuCallback sdkCallback;
	String uid;

	public static DouyuGameSdk getInstance() {
		return INSTANCE;
	}

	public static void debugMode(boolean on) {
		debug = on;
	}

	public static String getSDKVersion() {
		return "2.0";
	}

	/** A plain image in the screen's shape. */
	public Bitmap getSplashBitmap(Activity activity, boolean portrait) {
		return portrait ? Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888)
				: Bitmap.createBitmap(128, 72, Bitmap.Config.ARGB_8888);
	}

	public void setSdkCallback(DouyuCallback callback) {
		sdkCallback = callback;
	}

	/** The session id names the user: the same device always gets the same one. */
	public void login(Activity activity, DouyuCallback callback) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
		uid = String.valueOf(("douyu" + device).hashCode() & 0x7fffffff);
		callback.onSuccess(new DouyuSdkParams().put("sid", uid));
	}

	/** The user logs out in the SDK's own window; the global callback hears -107. */
	public void logout() {
		uid = null;
		sdkCallback.onError("-107", "logged out");
	}

	/** Fails without a login, an order, a sign or a positive amount; then paid only when a test says so. */
	public void pay(DouyuSdkParams params, DouyuCallback callback) {
		lastPay = params;
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		String amount = params.get("amount", "0");
		if (uid == null || params.get("third_order_id", "").isEmpty() || params.get("sign", "").isEmpty()
				|| !amount.matches("[0-9]+") || Integer.parseInt(amount) <= 0) {
			callback.onError("-1", "invalid pay params");
		} else if (paid) {
			callback.onSuccess(new DouyuSdkParams().put("third_order_id", params.get("third_order_id", "")));
		} else {
			callback.onError("-100", "pay cancelled");
		}
	}

	/** The exit dialog confirms. */
	public void showExitDialog(Activity activity, DouyuCallback callback) {
		callback.onSuccess(new DouyuSdkParams());
	}
}
