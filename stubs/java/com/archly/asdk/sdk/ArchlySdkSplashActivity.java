// Stands in for the Archly SDK's splash screen: it has no picture, so the splash ends as soon as
// the activity is created and onArchlySplashStop runs.
package com.archly.asdk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ArchlySdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(this::onArchlySplashStop);
    }

    public void onArchlySplashStop() {
    }
}
