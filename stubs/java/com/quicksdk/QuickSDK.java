// Stand-in for QuickSDK's settings object: screen orientation and the notifiers the SDK answers through.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    static final QuickSDK INSTANCE = new QuickSDK();

    public boolean landscape;
    public InitNotifier initNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public LoginNotifier loginNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setIsLandScape(boolean landscape) {
        this.landscape = landscape;
    }

    public QuickSDK setInitNotifier(InitNotifier n) {
        initNotifier = n;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier n) {
        logoutNotifier = n;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) {
        switchAccountNotifier = n;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier n) {
        payNotifier = n;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier n) {
        exitNotifier = n;
        return this;
    }

    /** This stand-in has no exit dialog of its own. */
    public boolean isShowExitDialog() {
        return false;
    }
}
