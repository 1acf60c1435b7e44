/*
 * Handles an account switch reported by MGSDKManager. The game is first told of a logout. Then the
 * new account is sent to the Beldelin server as a "moge" third-party login, using the listener
 * stored on the stub. Failure and cancel are ignored.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnSwitchAccountListener;

import java.util.ArrayList;
import java.util.List;

final class MogeSwitchAccountHandler implements OnSwitchAccountListener {
    final Activity activity;
    final BeldelinProxyStubImpl4moge owner;

    MogeSwitchAccountHandler(BeldelinProxyStubImpl4moge owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // The logout notice is always sent first, before the new login is requested, even when no
        // login listener exists.
        if (this.owner.proxy.logoutListener != null) {
            this.owner.proxy.logoutListener.onLogout("success");
        }
        // Nothing is sent to the Beldelin server if neither doLogin nor reLogin has stored a
        // listener.
        if (this.owner.loginListener != null) {
            // Same payload as MogeLoginHandler: username, memkey as the token, and MG_APPID from
            // the metadata.
            List<String> array = new ArrayList<>();
            String usrname = loginResult.username;
            String memkey = loginResult.memkey;
            int appid = this.owner.proxy.getMetaData().getInt("MG_APPID");
            array.add("username\":\"" + usrname);
            array.add("token\":\"" + memkey);
            array.add("appid\":\"" + appid);
            Beldelin.thirdPartyLogin(this.activity, BeldelinUtil.listToJson(array), "moge", Beldelin.isDebug(), new MogeThirdPartyLoginHandler(this.owner, this.owner.loginListener));
        }
    }

    /**
     * A failed or cancelled switch sends nothing, so no listener hears about it.
     */
    @Override
    public final void onFailure(int code, String msg) {
    }

    @Override
    public final void onCancel() {
    }
}
