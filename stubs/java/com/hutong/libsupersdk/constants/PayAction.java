// Stands in for the SuperSDK aggregator SDK's pay action codes (the action's ordinal is its code).
package com.hutong.libsupersdk.constants;

public enum PayAction {
    PAY_SUCCESS, PAY_FAIL, PAY_CANCEL, PAY_WAIT_CHECK;

    public static PayAction valueOf(int action) {
        return values()[action];
    }
}
