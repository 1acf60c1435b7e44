/*
 * Application class for the mohunhui build, extending the Archly SDK application.
 * attachBaseContext tries to install MultiDex through reflection, and getAppParam builds the
 * Archly app id and key map from manifest metadata.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import android.content.Context;
import android.text.TextUtils;

import com.archly.asdk.sdk.ArchlySdkApplication;
import com.beldelin.platform.android.BeldelinUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GameApplication extends ArchlySdkApplication {



    /**
     * Set to the base context in attachBaseContext, then to the application itself in onCreate.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.context = base;
        try {
            // The class is looked up by name, so no compile-time MultiDex dependency is needed. If
            // the class or method is missing, the exception is only logged and startup continues.
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            Method method = multiDex.getDeclaredMethod("install",
                    new Class[] { Context.class });
            // install is static, so the Class object passed as the receiver is ignored.
            method.invoke(multiDex, new Object[] { base });

        } catch (Exception e) {
            BeldelinUtil.logd("GameApplication", e.getMessage());
        }
    }

    public Map<String, Object> getAppParam() {
        String appid = BeldelinUtil.getMetadata(this, "Beldelin.Archly.appid");
        String appkey = BeldelinUtil.getMetadata(this, "Beldelin.Archly.appkey");

        Map<String, Object> map = new HashMap<String, Object>();

        // Each key is added only when its metadata value is non-empty, so missing metadata gives
        // an empty map. The app id is parsed as an int, e.g. "1024" becomes 1024, and a
        // non-numeric value throws NumberFormatException from this method.
        if (!TextUtils.isEmpty(appid)) {
            map.put("app_id", Integer.parseInt(appid));
        }

        if (!TextUtils.isEmpty(appkey)) {
            map.put("app_key", appkey);
        }

        return map;
    }
}
