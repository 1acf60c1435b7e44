// Stand-in for the Moge SDK's account-switch listener.
package com.moge.sdk.listener;

public interface OnSwitchAccountListener {
    void onSuccess(LoginResult result);

    void onFailure(int code, String msg);

    void onCancel();
}
