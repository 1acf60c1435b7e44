// Stand-in for QuickSDK's Sdk entry: init, exit and the activity lifecycle.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    static final Sdk INSTANCE = new Sdk();

    public String productCode, productKey;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** A new start has no user; init fails without product code and key. */
    public void init(Activity activity, String productCode, String productKey) {
        this.productCode = productCode;
        this.productKey = productKey;
        User.getInstance().userInfo = null;
        if (productCode == null || productKey == null) {
            QuickSDK.getInstance().initNotifier.onFailed("no product code or key", "");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    /**
     * Lifecycle and result calls do nothing here, whereas QuickSDK passes them on to the channel
     * SDK it wraps.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
