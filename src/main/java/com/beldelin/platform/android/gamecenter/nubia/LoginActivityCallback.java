/*
 * Takes the result of the nubia login screen. Only SUCCESS carries on, by handing the same
 * activity and the game's listener to the stub's doBeldelinLogin. Cancel and failure end the flow
 * at once.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.app.Activity;

import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import com.beldelin.platform.android.Beldelin;

/**
 * A successful channel login goes on to the Beldelin login. Cancel is reported as -1 and failure
 * as -2.
 */
final class LoginActivityCallback implements CallbackListener {
    final BeldelinProxyStubImpl4nubia stub;
    final Activity activity;
    final Beldelin.LoginListener listener;

    LoginActivityCallback(BeldelinProxyStubImpl4nubia stub, Activity activity, Beldelin.LoginListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void callback(int responseCode, String msg) {
        if (responseCode == CallbackListener.SUCCESS) {
            stub.doBeldelinLogin(activity, listener);
        } else if (responseCode == CallbackListener.CANCEL) {
            // No Beldelin login is attempted here, so the listener gets a null entity for both
            // cancel and failure.
            listener.onComplete(-1, "login cancel", null);
        } else {
            listener.onComplete(-2, "login error", null);
        }
    }
}
