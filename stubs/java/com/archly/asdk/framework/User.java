// Stands in for the Archly channel SDK's account calls: login makes the device's user (same device,
// same uid) with a fresh token, logout clears it, and game events are kept in events.
package com.archly.asdk.framework;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.trackersdk.framework.entity.EventData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class User {
    static final User INSTANCE = new User();

    public final List<EventData> events = new ArrayList<>();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        ArchlySDK sdk = ArchlySDK.getInstance();
        if (!sdk.inited) {
            sdk.loginNotifier.onFailed(-1, "sdk not initialized");
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
        sdk.user = new UserInfo("ar" + Integer.toHexString(device.hashCode()), UUID.randomUUID().toString(),
                String.valueOf(sdk.appParam.get("app_id")));
        sdk.loginNotifier.onSuccess(sdk.user);
    }

    public void logout(Activity activity) {
        ArchlySDK sdk = ArchlySDK.getInstance();
        sdk.user = null;
        sdk.logoutNotifier.onSuccess();
    }

    public void fireGameEvent(EventData eventData) {
        events.add(eventData);
    }
}
