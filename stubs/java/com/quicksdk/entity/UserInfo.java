// Stand-in for QuickSDK's logged-in user: uid and token.
package com.quicksdk.entity;

public class UserInfo {
    final String uid, token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
