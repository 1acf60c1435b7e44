// Stand-in for the Moge channel SDK's manager (login, logout, role data, pay, exit, lifecycle).
package com.moge.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.moge.sdk.bean.RoleInfo;
import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnExitListener;
import com.moge.sdk.listener.OnLoginListener;
import com.moge.sdk.listener.OnPayListener;
import com.moge.sdk.listener.OnSwitchAccountListener;
import com.moge.sdk.listener.OnUserLogoutListener;

import java.util.UUID;

public class MGSDKManager {
    static MGSDKManager instance;
    /** Set only by tests: the next payment succeeds. */
    public static boolean nextPayPaid = false;

    public Context context;
    public OnUserLogoutListener logoutListener;
    public OnSwitchAccountListener switchAccountListener;
    public LoginResult user;
    public boolean quickLogin;
    public RoleInfo role;
    /** roleId, amount, serverId, name, desc, orderId of the last pay call. */
    public String[] payParams;

    public static MGSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new MGSDKManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void init(Activity activity) {
        user = null;
    }

    public void setUserLogoutListener(OnUserLogoutListener listener) {
        logoutListener = listener;
    }

    public void setSwitchAccountListener(OnSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    /** The device's account logs in with a fresh memkey. */
    public void login(Activity activity, boolean isQuick, OnLoginListener listener) {
        quickLogin = isQuick;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        user = new LoginResult();
        user.username = "mg" + Integer.toHexString(String.valueOf(device).hashCode());
        user.memkey = UUID.randomUUID().toString();
        listener.onLoginSuccess(user);
    }

    public void logout() {
        if (user == null) {
            logoutListener.onLogoutFailure(1, "not logged in");
            return;
        }
        user = null;
        logoutListener.onLogoutSuccess(0, "logout success");
    }

    public void updateGameRoleData(Activity activity, RoleInfo role) {
        this.role = role;
    }

    /** Fails without a role; otherwise the user cancels unless a test said the next one is paid. */
    public void pay(Activity activity, String roleId, String amount, String serverId, String productName,
                    String productDesc, String orderId, OnPayListener listener) {
        payParams = new String[]{roleId, amount, serverId, productName, productDesc, orderId};
        if (roleId == null || roleId.isEmpty()) {
            listener.onPayFailure(2, "no role");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            listener.onPaySuccess(orderId);
        } else {
            listener.onPayCancel();
        }
    }

    /** The exit dialog confirms. */
    public void exit(Activity activity, OnExitListener listener) {
        listener.onExitSuccess();
    }

    public void onCreate() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
