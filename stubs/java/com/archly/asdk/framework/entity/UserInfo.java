// Stands in for the Archly channel SDK's logged-in user (uid, cp token, app id).
package com.archly.asdk.framework.entity;

public class UserInfo {
    final String uId;
    final String cpToken;
    final String appId;

    public UserInfo(String uId, String cpToken, String appId) {
        this.uId = uId;
        this.cpToken = cpToken;
        this.appId = appId;
    }

    public String getuId() {
        return uId;
    }

    public String getCpToken() {
        return cpToken;
    }

    public String getAppId() {
        return appId;
    }
}
