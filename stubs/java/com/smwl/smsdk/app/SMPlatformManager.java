// Stand-in for the xiao7 channel SDK's entry class (com.smwl.smsdk.app.SMPlatformManager): init, login,
// logout, pay and exit, as BeldelinProxyStubImpl4xiao7 calls them.
package com.smwl.smsdk.app;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.smwl.smsdk.abstrat.SMInitListener;
import com.smwl.smsdk.abstrat.SMLoginListener;
import com.smwl.smsdk.abstrat.SMLoginOutListener;
import com.smwl.smsdk.abstrat.SMPayListener;
import com.smwl.smsdk.bean.PayInfo;
import com.smwl.smsdk.bean.SMUserInfo;

import java.util.UUID;

public class SMPlatformManager {
	private static final SMPlatformManager INSTANCE = new SMPlatformManager();
	/** Set only by tests: the next payment is paid; otherwise the user cancels it. */
	public static boolean nextPayPaid;
	/** What the SDK was given, for tests to read. */
	public PayInfo lastPayInfo;
	String appKey;
	SMLoginListener loginListener;
	String guid;

	public static SMPlatformManager getInstance() {
		return INSTANCE;
	}

	/** Succeeds when an app key is given. */
	public void init(Activity activity, String key, SMInitListener listener) {
		appKey = key;
		if (key == null || key.isEmpty()) {
			listener.onFail("appKey is empty");
		} else {
			listener.onSuccess();
		}
	}

	/** The same device always gets the same guid; the token is "<guid>.<session>". */
	public void Login(Activity activity, SMLoginListener listener) {
		if (appKey == null || appKey.isEmpty()) {
			listener.onLoginFailed("sdk not initialized");
			return;
		}
		loginListener = listener;
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
		guid = String.valueOf((device + appKey).hashCode() & 0x7fffffff);
		listener.onLoginSuccess(new SMUserInfo(guid + "." + UUID.randomUUID()));
	}

	/** Logs the user out; the login listener hears it. */
	public void loginOut() {
		if (guid != null) {
			guid = null;
			loginListener.onLogoutSuccess();
		}
	}

	/** Fails without a login or a positive price; then paid only when a test says so. */
	public void Pay(Activity activity, PayInfo payInfo, SMPayListener listener) {
		lastPayInfo = payInfo;
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		if (guid == null || !payInfo.game_price.matches("[0-9]+\\.[0-9]{2}") || Double.parseDouble(payInfo.game_price) <= 0) {
			listener.onPayFailed("invalid pay info");
		} else if (paid) {
			listener.onPaySuccess(payInfo.game_orderid);
		} else {
			listener.onPayCancell(payInfo.game_orderid);
		}
	}

	/** The exit dialog confirms. */
	public void exitApp(SMLoginOutListener listener) {
		listener.loginOutSuccess();
	}
}
