// Stand-in for the nubia game SDK (init, login screen, session, pay).
package cn.nubia.nbgame.sdk;

import android.app.Activity;
import android.provider.Settings;

import cn.nubia.nbgame.sdk.entities.AppInfo;
import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import java.util.HashMap;
import java.util.UUID;

public class GameSdk {
    /** Set only by tests: the next payment succeeds. */
    public static boolean nextPayPaid = false;

    public static AppInfo appInfo;
    /** The activity the login screen was last opened on. */
    public static Activity loginActivity;
    public static HashMap<String, String> payParams;
    static String uid, gameId, sessionId;

    /** A new start has no session; init fails without app id and key. */
    public static void initSdk(Activity activity, AppInfo info, CallbackListener listener) {
        appInfo = info;
        uid = null;
        if (info.appId == 0 || info.appKey == null) {
            listener.callback(CallbackListener.FAIL, "no app id or key");
        } else {
            listener.callback(CallbackListener.SUCCESS, "");
        }
    }

    public static boolean isLogined() {
        return uid != null;
    }

    /** The device's account logs in with a new session. */
    public static void openLoginActivity(Activity activity, CallbackListener listener) {
        loginActivity = activity;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        uid = "nb" + Integer.toHexString(String.valueOf(device).hashCode());
        gameId = appInfo.appId + "_" + uid;
        sessionId = UUID.randomUUID().toString();
        listener.callback(CallbackListener.SUCCESS, "");
    }

    public static String getLoginUid() {
        return uid;
    }

    public static String getLoginGameId() {
        return gameId;
    }

    public static String getNickName() {
        return "nubia" + uid;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** Fails without the current session; otherwise cancelled unless a test said the next one is paid. */
    public static void doPay(Activity activity, HashMap<String, String> params, CallbackListener listener) {
        payParams = params;
        if (uid == null || !sessionId.equals(params.get("token_id"))) {
            listener.callback(CallbackListener.FAIL, "no session");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            listener.callback(CallbackListener.SUCCESS, "");
        } else {
            listener.callback(CallbackListener.CANCEL, "");
        }
    }
}
