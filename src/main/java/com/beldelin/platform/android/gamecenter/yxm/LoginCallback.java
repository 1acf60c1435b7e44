/*
 * Chains two logins. GameCat's login result is forwarded to Beldelin as a third-party login, and
 * this same object receives Beldelin's answer. A progress dialog spans the Beldelin request. The
 * stub's floatWindowShown flag keeps the float window from being shown twice across repeated
 * logins.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the GameCat login to Beldelin as a "youximao" third-party login, then shows the float window
 * and passes the Beldelin result to the game's listener.
 */
final class LoginCallback implements GameCatSDK.LoginListener, Beldelin.RegistListener {
    final BeldelinProxyStubImpl4yxm stub;
    final Activity activity;
    final Beldelin.LoginListener listener;

    LoginCallback(BeldelinProxyStubImpl4yxm stub, Activity activity, Beldelin.LoginListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onLoginSuccess(String uid, String token) {
        List<String> params = new ArrayList<String>();
        // Each entry already holds the key, the quote-colon-quote separator and the value, and is
        // passed to listToJson in that form.
        params.add("uid\":\"" + uid);
        params.add("token\":\"" + token);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(params), "youximao", Beldelin.isDebug(), this);
    }

    @Override
    public final void onLoginFail(String msg) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "login failed:" + msg);
        // A GameCat failure never reaches Beldelin, so the listener gets -2 and no entity.
        listener.onComplete(-2, "login failed.", null);
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
        // Only a successful login shows the window, and only if no earlier login on this stub
        // already did.
        if (code == 0 && !stub.floatWindowShown) {
            GameCatSDK.showFloatWindow(activity);
            stub.floatWindowShown = true;
        }
        listener.onComplete(code, msg, entity);
    }
}
