package com.beldelin.platform.android.gamecenter.mohunhui;

import android.content.Intent;

import com.archly.asdk.sdk.ArchlySdkSplashActivity;
import com.beldelin.platform.android.BeldelinUtil;

public class SplashActivity extends ArchlySdkSplashActivity {

    public void onArchlySplashStop() {
        try {
            // The game activity class name comes from the Beldelin.gameActivity metadata. If it is
            // missing or not found, the error is logged and the splash stays open.
            Class clazz = Class.forName(BeldelinUtil.getMetadata(this, "Beldelin.gameActivity"));
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            BeldelinUtil.logd("SplashActivity", e.getMessage());
        }

    }

}
