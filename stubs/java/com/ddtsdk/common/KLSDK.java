// Stand-in for the dadatu channel SDK's entry class (com.ddtsdk.common.KLSDK): init, login, account
// switch, payment, role report, real-name certificate and exit, as BeldelinProxyStubImpl4dadatu calls them.
package com.ddtsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ddtsdk.model.LoginMessageinfo;
import com.ddtsdk.model.PaymentInfo;
import com.ddtsdk.model.ResCertificate;

import java.util.UUID;

public class KLSDK {
	/** Set only by tests: the next payment is paid; otherwise the user leaves the pay page. */
	public static boolean nextPayPaid;
	/** Set only by tests: the logged-in user's real-name record is a minor's. */
	public static boolean userIsMinor;
	/** What the SDK was given, for tests to read. */
	public static PaymentInfo lastPayment;
	public static String[] lastExtData;

	static int appId;
	static String appKey;
	static UserApiListenerInfo userListener;
	static String uid;

	public static void onCreate(Activity act) {
	}

	/** Succeeds when an app id and key are given. */
	public static void initInterface(Activity act, int id, String key, InitListener listener) {
		if (id > 0 && key != null && !key.isEmpty() && !"null".equals(key)) {
			appId = id;
			appKey = key;
			listener.Success("init success");
		} else {
			appId = 0;
			listener.fail("appid or appkey missing");
		}
	}

	public static void setUserListener(UserApiListenerInfo listener) {
		userListener = listener;
	}

	/** The same device always gets the same uid; each login gets a fresh token and session. */
	public static void login(Activity act, int id, String key, ApiListenerInfo listener) {
		if (appId == 0 || appId != id || !key.equals(appKey)) {
			listener.onSuccess(new LoginMessageinfo("fail", "sdk not initialized", null, null, null));
			return;
		}
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
		uid = String.valueOf((device + id).hashCode() & 0x7fffffff);
		listener.onSuccess(new LoginMessageinfo("success", "login success", uid,
				UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}

	/** Logs the user out; the user listener hears it. */
	public static void switchAccount() {
		uid = null;
		if (userListener != null) {
			userListener.onLogout("switch account");
		}
	}

	/** Success is the only answer the SDK gives; an unpaid payment gives none. */
	public static void payment(Activity act, PaymentInfo info, ApiListenerInfo listener) {
		lastPayment = info;
		boolean paid = nextPayPaid && uid != null && Integer.parseInt(info.amount) > 0;
		nextPayPaid = false;
		if (paid) {
			listener.onSuccess(info.billno);
		}
	}

	public static void setExtData(Activity act, String type, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String balance, String vipLevel, String partyName,
			String roleCreateTime, String roleUptime) {
		lastExtData = new String[] {type, roleId, roleName, roleLevel, serverId, serverName, balance, vipLevel,
				partyName, roleCreateTime, roleUptime};
	}

	/** Answers the logged-in user's real-name record. */
	public static void getCertificateData(Activity act, ApiListenerInfo listener) {
		if (uid != null) {
			listener.onSuccess(new ResCertificate(1, userIsMinor ? 1 : 0));
		}
	}

	/** The exit dialog confirms. */
	public static void exit(Activity act, ExitListener listener) {
		listener.ExitSuccess("exit");
	}

	public static void onStop(Activity act) {
	}

	public static void onResume(Activity act) {
	}

	public static void onPause(Activity act) {
	}

	public static void onRestart(Activity act) {
	}

	public static void onDestroy(Activity act) {
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	public static void onNewIntent(Intent intent) {
	}
}
