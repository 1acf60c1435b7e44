// Stands in for the SuperSDK aggregator SDK behind gamecenter.yunchang (a sign-in and billing
// service). init checks the game's app id and key and answers the user listener; every other
// function goes by name through call(): login and account switch make the device's user (same
// device, same uid) with a fresh token, logout ends it, pay answers the pay listener (failed without
// a user, else cancelled unless a test set nextPayResult), role and order-state reports are kept,
// the float button keeps its position, and the exit page confirms.
package com.hutong.libsupersdk;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.hutong.libsupersdk.constants.PayAction;
import com.hutong.libsupersdk.constants.UserAction;
import com.hutong.libsupersdk.isdk.ISDKListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SuperSDK {
    /** Set by tests only: the answer to the next pay. */
    public static PayAction nextPayResult = PayAction.PAY_CANCEL;
    /** The channel's functions, known once init succeeded (a test may take one away). */
    public static final Set<String> supported = new HashSet<>();
    public static ISDKListener userListener;
    public static ISDKListener payListener;
    /** The logged-in user's SuperSDK uid, null when logged out. */
    public static String uid;
    /** Where the float button shows, null when hidden. */
    public static String floatButton;
    /** The parameters of the last pay. */
    public static Map<String, String> payParams;
    public static final List<Map<String, String>> roles = new ArrayList<>();
    public static final List<Map<String, String>> orderStates = new ArrayList<>();
    static Activity activity;
    static int appId;

    public static void init(Activity activity, int appId, String appKey, ISDKListener userListener,
            ISDKListener payListener) {
        SuperSDK.activity = activity;
        SuperSDK.appId = appId;
        SuperSDK.userListener = userListener;
        SuperSDK.payListener = payListener;
        supported.clear();
        uid = null;
        floatButton = null;
        if (appId <= 0 || appKey == null || appKey.isEmpty()) {
            answer(UserAction.INIT_FAIL, "errorMsg", "appId or appKey missing");
            return;
        }
        supported.addAll(Arrays.asList("login", "logout", "accountSwitch", "pay", "submitRoleInfo",
                "submitOrderState", "showFloatButton", "exit"));
        answer(UserAction.INIT_SUCCESS);
    }

    public static boolean isSupported(String function) {
        return supported.contains(function);
    }

    public static void call(String function) {
        call(function, new HashMap<String, String>());
    }

    public static void call(String function, Map<String, String> params) {
        switch (function) {
        case "login":
        case "accountSwitch": {
            boolean login = function.equals("login");
            if (supported.isEmpty()) {
                answer(login ? UserAction.LOGIN_FAIL : UserAction.ACCOUNTSWITCH_FAIL, "errorMsg", "sdk not initialized");
            } else if (!login && uid == null) {
                answer(UserAction.ACCOUNTSWITCH_FAIL, "errorMsg", "not logged in");
            } else {
                String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
                uid = "ys" + Integer.toHexString(device.hashCode());
                answer(login ? UserAction.LOGIN_SUCCESS : UserAction.ACCOUNTSWITCH_SUCCESS, "superSDKUid", uid,
                        "superSDKToken", UUID.randomUUID().toString(), "sdkUid", Integer.toHexString((device + appId).hashCode()),
                        "appChannelId", String.valueOf(appId));
            }
            break;
        }
        case "logout":
            uid = null;
            floatButton = null;
            answer(UserAction.LOGOUT_SUCCESS);
            break;
        case "pay": {
            payParams = params;
            PayAction result = uid == null ? PayAction.PAY_FAIL : nextPayResult;
            nextPayResult = PayAction.PAY_CANCEL;
            payListener.onCallback(result.ordinal(), new JSONObject(params).toString());
            break;
        }
        case "submitRoleInfo":
            roles.add(params);
            break;
        case "submitOrderState":
            orderStates.add(params);
            break;
        case "showFloatButton":
            floatButton = params.get("position");
            break;
        case "exit":
            floatButton = null;
            answer(UserAction.EXIT_PAGE);
            break;
        default:
            throw new IllegalArgumentException("unknown function " + function);
        }
    }

    /** Tells the user listener the action with the given key/value pairs as its JSON data. */
    static void answer(UserAction action, String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        userListener.onCallback(action.ordinal(), new JSONObject(data).toString());
    }
}
