// Stands in for the SuperSDK aggregator SDK's user event data: the fields of the event's JSON text
// (empty where the text has none or is no JSON).
package com.hutong.libsupersdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUserInfo {
    final JSONObject json;

    public AppUserInfo(String data) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(data);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getErrorMsg() {
        return json.optString("errorMsg");
    }

    public String getAppChannelId() {
        return json.optString("appChannelId");
    }

    public String getAppData() {
        return json.optString("appData");
    }

    public String getSuperSDKUid() {
        return json.optString("superSDKUid");
    }

    public String getSuperSDKToken() {
        return json.optString("superSDKToken");
    }

    public String getSdkUid() {
        return json.optString("sdkUid");
    }
}
