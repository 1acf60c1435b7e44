// Stands in for the Archly SDK's Application base: getAppParam() is the SDK's settings (app_id,
// app_key), read by Sdk.onCreate.
package com.archly.asdk.sdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ArchlySdkApplication extends Application {
    public Map<String, Object> getAppParam() {
        return new HashMap<String, Object>();
    }
}
