// Stands in for the Archly channel SDK's registry: the notifiers the game registers and the state
// Sdk.onCreate sets from the Application's settings.
package com.archly.asdk.framework;

import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.framework.notifier.ExitNotifier;
import com.archly.asdk.framework.notifier.InitNotifier;
import com.archly.asdk.framework.notifier.LoginNotifier;
import com.archly.asdk.framework.notifier.LogoutNotifier;
import com.archly.asdk.framework.notifier.PayNotifier;
import com.archly.asdk.framework.notifier.SwitchAccountNotifier;

import java.util.Map;

public class ArchlySDK {
    static final ArchlySDK INSTANCE = new ArchlySDK();

    public InitNotifier initNotifier;
    public LoginNotifier loginNotifier;
    public LogoutNotifier logoutNotifier;
    public SwitchAccountNotifier switchAccountNotifier;
    public PayNotifier payNotifier;
    public ExitNotifier exitNotifier;
    /** The settings from the Application's getAppParam(), taken by Sdk.onCreate. */
    public Map<String, Object> appParam;
    /** True once Sdk.onCreate found app_id and app_key. */
    public boolean inited;
    /** The logged-in user, null when logged out. */
    public UserInfo user;

    public static ArchlySDK getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier n) { initNotifier = n; }
    public void setLoginNotifier(LoginNotifier n) { loginNotifier = n; }
    public void setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; }
    public void setPayNotifier(PayNotifier n) { payNotifier = n; }
    public void setExitNotifier(ExitNotifier n) { exitNotifier = n; }

    /** The SDK has its exit dialog only once it has started. */
    public boolean isShowExitDialog() {
        return inited;
    }
}
