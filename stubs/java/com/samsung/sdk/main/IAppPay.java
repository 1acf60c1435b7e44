// Stand-in for the Samsung channel's IAppPay SDK (init, login and pay with the server's sign).
package com.samsung.sdk.main;

import android.app.Activity;
import android.provider.Settings;

import java.util.UUID;

public class IAppPay {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;
    /** Set only by tests: the next payment succeeds. */
    public static boolean nextPayPaid = false;

    public static int orientation;
    public static String appId;
    public static String paySign, payOrderData;

    public static void init(Activity activity, int screenOrientation, String id, String key) {
        orientation = screenOrientation;
        appId = id;
    }

    /** Without a sign the login fails; otherwise the device's account logs in with a fresh token. */
    public static void startLogin(Activity activity, String sign, ILoginCallback callback) {
        if (sign == null || sign.isEmpty()) {
            callback.onLoginResult(FAIL, null, null);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onLoginResult(SUCCESS, "ss" + Integer.toHexString(String.valueOf(device).hashCode()), UUID.randomUUID().toString());
    }

    /** Fails without a sign; otherwise cancelled unless a test said the next one is paid. */
    public static void startPay(Activity activity, String sign, String orderData, IPayCallback callback) {
        paySign = sign;
        payOrderData = orderData;
        if (sign == null || sign.isEmpty()) {
            callback.onPayResult(FAIL, orderData, "no sign");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            callback.onPayResult(SUCCESS, orderData, "");
        } else {
            callback.onPayResult(CANCEL, orderData, "");
        }
    }
}
