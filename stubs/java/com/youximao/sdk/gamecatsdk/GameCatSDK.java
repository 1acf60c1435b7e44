// Stands in for the GameCat (youximao) channel SDK: environment, login (the device's user with a
// fresh token), logout, pay (unpaid unless a test sets nextPayPaid), role sync, the exit dialog
// (it confirms) and the float window. The fields keep what the game gave it.
package com.youximao.sdk.gamecatsdk;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.gamecat.sdk.proxy.ActivityLifecycleManager;

import java.util.UUID;

public class GameCatSDK {
    public interface LoginListener {
        void onLoginSuccess(String uid, String token);

        void onLoginFail(String msg);
    }

    public interface SdkCancelListener {
        void onCancel();
    }

    public interface GamePayListener {
        void onPaySuccess();

        void onPayCancel();

        void onPayFail(String msg);
    }

    public interface RoleInfoListener {
        void onResult(boolean success, String msg);
    }

    public interface GameLogoutListener {
        void onLogoutConfirm();
    }

    /** Set only by tests: the next payment is paid. */
    public static boolean nextPayPaid;
    public static String gameId, aesKey;
    public static boolean landscape, foreground, permissionGranted;
    /** The logged-in user, null when logged out. */
    public static String uid;
    /** "shown", "hidden" or "stopped"; null before the first show. */
    public static String floatWindow;
    public static int payAmount;
    public static String payProductName, payOrderId, payNotifyUrl;
    public static String[] roleInfo;
    public static SdkCancelListener cancelListener;
    public static GamePayListener payListener;
    public static GameLogoutListener gameLogoutListener;

    public static void setEnvironment(Activity activity, String gameId, int env, String aesKey, boolean landscape) {
        GameCatSDK.gameId = gameId;
        GameCatSDK.aesKey = aesKey;
        GameCatSDK.landscape = landscape;
        ActivityLifecycleManager.getInstance().setActivityLifecycleCallbacks(new ActivityLifecycleManager.ActivityLifecycleCallbacks() {
            public void onStart() { foreground = true; }
            public void onPause() { foreground = false; }
        });
    }

    public static void sdkCancelListener(SdkCancelListener listener) {
        cancelListener = listener;
    }

    public static void setGamePayListener(GamePayListener listener) {
        payListener = listener;
    }

    public static void setGameLogoutListener(GameLogoutListener listener) {
        gameLogoutListener = listener;
    }

    public static void Login(Activity activity, boolean switchAccount, boolean firstLogin, int loginMode, LoginListener listener) {
        if (TextUtils.isEmpty(gameId)) {
            listener.onLoginFail("gameId missing");
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
        uid = "gc" + Integer.toHexString(device.hashCode());
        listener.onLoginSuccess(uid, UUID.randomUUID().toString());
    }

    /** 注销: the user is logged out and the cancel listener told. */
    public static void Logout(Activity activity) {
        uid = null;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public static void Order(Activity activity, int amount, String productName, String cpOrderId, String notifyUrl, String extra) {
        payAmount = amount;
        payProductName = productName;
        payOrderId = cpOrderId;
        payNotifyUrl = notifyUrl;
        if (uid == null) {
            payListener.onPayFail("not logged in");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            payListener.onPaySuccess();
        } else {
            payListener.onPayCancel();
        }
    }

    public static void SynSdkRoleInfo(Activity activity, String roleId, String roleName, String zoneName,
            String roleLevel, String remark, RoleInfoListener listener) {
        roleInfo = new String[]{roleId, roleName, zoneName, roleLevel, remark};
        listener.onResult(uid != null, uid != null ? "ok" : "not logged in");
    }

    /** The exit dialog confirms: the user is logged out and the listener told. */
    public static void gameLogout(Activity activity) {
        uid = null;
        gameLogoutListener.onLogoutConfirm();
    }

    public static void showFloatWindow(Activity activity) { floatWindow = "shown"; }

    public static void hideFloatWindow(Activity activity) { floatWindow = "hidden"; }

    public static void stopFloatWindow(Activity activity) { floatWindow = "stopped"; }

    public static void grantedPermission(Activity activity) { permissionGranted = true; }

    /** The stand-in registers no receivers. */
    public static void unregisterReceiver(Activity activity) {
    }
}
