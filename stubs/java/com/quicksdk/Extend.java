// Stand-in for QuickSDK's Extend functions; only 107 (switch account) exists, while a user is logged in.
package com.quicksdk;

import android.app.Activity;

public class Extend {
    static final Extend INSTANCE = new Extend();
    int switches;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int function) {
        return function == 107 && User.getInstance().userInfo != null;
    }

    /** 107 switches to another account of the device. */
    public void callFunction(Activity activity, int function) {
        if (isFunctionSupported(function)) {
            User.getInstance().userInfo = User.account(activity, ++switches);
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(User.getInstance().userInfo);
        }
    }
}
