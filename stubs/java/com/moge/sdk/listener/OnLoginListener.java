// Stand-in for the Moge SDK's login listener.
package com.moge.sdk.listener;

public interface OnLoginListener {
    void onLoginSuccess(LoginResult result);

    void onLoginFailure(int code, String msg);
}
