/*
 * Receives the outcome of the MGSDKManager login started by doLogin. A failure goes straight to
 * the Beldelin listener with code -2, and a success is sent to the Beldelin server as a "moge"
 * third-party login.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnLoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an SDK login into a Beldelin third-party login under the channel "moge".
 */
final class MogeLoginHandler implements OnLoginListener {
    final Activity activity;
    final Beldelin.LoginListener listener;
    final BeldelinProxyStubImpl4moge owner;

    MogeLoginHandler(BeldelinProxyStubImpl4moge owner, Beldelin.LoginListener listener, Activity activity) {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onLoginFailure(int code, String msg) {
        // The SDK's error code is dropped; only msg reaches the listener.
        this.listener.onComplete(-2, msg, null);
    }

    @Override
    public final void onLoginSuccess(LoginResult loginResult) {
        List<String> array = new ArrayList<>();
        String usrname = loginResult.username;
        String token = loginResult.memkey;
        int appid = this.owner.proxy.getMetaData().getInt("MG_APPID");
        // Entries are written as key":"value with the outer quotes left off and are joined by
        // BeldelinUtil.listToJson. memkey is sent as the token, and MG_APPID from the metadata as
        // the appid.
        array.add("username\":\"" + usrname);
        array.add("token\":\"" + token);
        array.add("appid\":\"" + appid);
        // The final result reaches the listener through MogeThirdPartyLoginHandler.
        Beldelin.thirdPartyLogin(this.activity, BeldelinUtil.listToJson(array), "moge", Beldelin.isDebug(), new MogeThirdPartyLoginHandler(this.owner, this.listener));
    }
}
