/*
 * Handles logouts reported by MGSDKManager, whether the user started them or reLogin did, and
 * forwards the outcome to the proxy's logout listener when one is set.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.listener.OnUserLogoutListener;

/**
 * Reports SDK logouts to the Beldelin logout listener and finishes a pending relogin.
 */
final class MogeLogoutHandler implements OnUserLogoutListener {
    final Activity activity;
    final BeldelinProxyStubImpl4moge owner;

    MogeLogoutHandler(BeldelinProxyStubImpl4moge owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onLogoutSuccess(int code, String msg) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", msg);
        if (this.owner.proxy.logoutListener != null) {
            this.owner.proxy.logoutListener.onLogout("success");
        }
        // A relogin continues only after a successful logout; the flag is cleared after doLogin
        // returns.
        if (this.owner.reloginPending) {
            this.owner.doLogin(this.activity, this.owner.loginListener);
            this.owner.reloginPending = false;
        }
    }

    @Override
    public final void onLogoutFailure(int code, String msg) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", msg);
        if (this.owner.proxy.logoutListener != null) {
            this.owner.proxy.logoutListener.onLogout("fail");
        }
    }
}
