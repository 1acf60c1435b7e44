// Stands in for the SuperSDK aggregator SDK's user action codes (the action's ordinal is its code).
package com.hutong.libsupersdk.constants;

public enum UserAction {
    INIT_SUCCESS, INIT_FAIL, LOGIN_SUCCESS, LOGIN_CANCEL, LOGIN_FAIL, LOGOUT_SUCCESS, EXIT_PAGE,
    ACCOUNTSWITCH_SUCCESS, ACCOUNTSWITCH_FAIL;

    public static UserAction valueOf(int action) {
        return values()[action];
    }
}
