/*
 * Global Douyu SDK callback registered in init. Every error is passed on as a logout, and code
 * "-107" also starts a new login with the stored listener.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Activity;

import com.douyu.gamesdk.DouyuCallback;
import com.douyu.gamesdk.DouyuSdkParams;

final class SdkCallback implements DouyuCallback {
    final  BeldelinProxyStubImpl4douyu2 owner;
    final Activity activity;

    SdkCallback(BeldelinProxyStubImpl4douyu2 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onSuccess(DouyuSdkParams params) {
    }

    public final void onError(String code, String message) {
        // "-107" first reports the logout and then calls doLogin again, but only if an earlier
        // doLogin stored a listener.
        if ("-107".equals(code)) {
            if(owner.proxy.logoutListener != null){
                owner.proxy.logoutListener.onLogout("success");
            }
            if(owner.loginListener != null){
                owner.doLogin(activity, owner.loginListener);
            }
        } else {
            // Every other error code is also passed to the logout listener with the same "success"
            // text.
            if(owner.proxy.logoutListener != null){
                owner.proxy.logoutListener.onLogout("success");
            }
        }
    }
}
