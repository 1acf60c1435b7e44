// Stands in for the GameCat SDK's activity lifecycle relay: holds the callbacks GameCatSDK
// registers in setEnvironment (null before).
package com.gamecat.sdk.proxy;

public class ActivityLifecycleManager {
    public interface ActivityLifecycleCallbacks {
        void onStart();

        void onPause();
    }

    static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    ActivityLifecycleCallbacks callbacks;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return callbacks;
    }

    public void setActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
