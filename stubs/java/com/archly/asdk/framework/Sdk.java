// Stands in for the Archly channel SDK's activity entry: start-up from the Application's
// getAppParam() (answered on the main looper, after init returns) and the exit dialog, which confirms.
package com.archly.asdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.archly.asdk.sdk.ArchlySdkApplication;

import java.util.HashMap;

public class Sdk {
    static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        final ArchlySDK sdk = ArchlySDK.getInstance();
        Application app = activity.getApplication();
        sdk.appParam = app instanceof ArchlySdkApplication ? ((ArchlySdkApplication) app).getAppParam()
                : new HashMap<String, Object>();
        sdk.inited = sdk.appParam.get("app_id") instanceof Integer && sdk.appParam.get("app_key") != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdk.inited) {
                sdk.initNotifier.onSuccess();
            } else {
                sdk.initNotifier.onFailed(-1, "app_id or app_key missing");
            }
        });
    }

    public void exit(Activity activity) {
        ArchlySDK.getInstance().exitNotifier.onSuccess();
    }

    // Lifecycle hooks: the stand-in has nothing to do on them.
    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
