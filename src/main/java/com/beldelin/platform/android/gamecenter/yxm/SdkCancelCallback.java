/*
 * Reacts to an account logout inside the GameCat SDK. It notifies the proxy's logout listener with
 * onForceReLogin, then starts a fresh login.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;

import com.youximao.sdk.gamecatsdk.GameCatSDK;

/**
 * The SDK's account logout (注销): the game is told first, then the SDK login opens again with the
 * listener kept by doLogin or reLogin.
 */
final class SdkCancelCallback implements GameCatSDK.SdkCancelListener {
    final BeldelinProxyStubImpl4yxm stub;
    final Activity activity;

    SdkCancelCallback(BeldelinProxyStubImpl4yxm stub, Activity activity) {
        this.stub = stub;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        if (stub.proxy.logoutListener != null) {
            stub.proxy.logoutListener.onLogout("onForceReLogin");
        }
        // A null loginListener means no login was ever started on the stub, so no new login opens.
        if (stub.loginListener != null) {
            stub.doLogin(activity, stub.loginListener);
        }
    }
}
