// Stand-in for QuickSDK's User: login, logout and the game role report.
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    static final User INSTANCE = new User();

    public UserInfo userInfo;
    public GameRoleInfo roleInfo;
    public boolean createRole;

    public static User getInstance() {
        return INSTANCE;
    }

    /** The device's account (n = 0) or its n-th other account, with a fresh token. */
    static UserInfo account(Activity activity, int n) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = "qk" + Integer.toHexString(String.valueOf(device).hashCode()) + (n > 0 ? "_" + n : "");
        return new UserInfo(uid, UUID.randomUUID().toString());
    }

    public void login(Activity activity) {
        // Logs in at once with no login screen, unlike QuickSDK; every login from one device gets
        // the same uid.
        userInfo = account(activity, 0);
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        this.roleInfo = roleInfo;
        this.createRole = createRole;
    }
}
