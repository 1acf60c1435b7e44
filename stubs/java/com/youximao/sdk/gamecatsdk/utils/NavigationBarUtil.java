// Stands in for the GameCat SDK's navigation bar helper: hides the bar with immersive sticky flags.
package com.youximao.sdk.gamecatsdk.utils;

import android.app.Activity;
import android.view.View;

public class NavigationBarUtil {
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
