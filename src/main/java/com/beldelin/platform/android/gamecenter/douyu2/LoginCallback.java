/*
 * Takes the Douyu login result and turns it into a Beldelin third-party login. On success it sends
 * the session id, SDK version and app id to Beldelin and leaves the reply to
 * ThirdPartyLoginListener. On error it reports to the game's listener directly.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Activity;

import com.douyu.gamesdk.DouyuCallback;
import com.douyu.gamesdk.DouyuGameSdk;
import com.douyu.gamesdk.DouyuSdkParams;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

final class LoginCallback implements DouyuCallback {
    final BeldelinProxyStubImpl4douyu2 owner;
    final Activity activity;
    final Beldelin.LoginListener loginListener;

    LoginCallback(BeldelinProxyStubImpl4douyu2 owner, Activity activity, Beldelin.LoginListener loginListener) {
        this.owner = owner;
        this.activity = activity;
        this.loginListener = loginListener;
    }

    public final void onSuccess(DouyuSdkParams result) {
        // A missing sid becomes an empty string and is still sent.
        String sid = result.get("sid", "");
        List<String> params = new ArrayList<String>();
        params.add("sid\":" + "\"" + sid);
        params.add("sdk_version\":\"" + DouyuGameSdk.getSDKVersion());
        // Uses the appId read in init, so it is empty if init has not run.
        params.add("oauth2id\":\"" + owner.appId);
        String data = BeldelinUtil.listToJson(params);
        // ThirdPartyLoginListener hides this dialog when Beldelin replies.
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        Beldelin.thirdPartyLogin(activity, data, "douyu2",
                Beldelin.isDebug(), new ThirdPartyLoginListener(this));
    }

    public final void onError(String code, String message) {
        // Code "-100" maps to -1 (cancel) and any other code maps to -2. code must be non-null.
        if (code.equals("-100")) {
            this.loginListener.onComplete(-1, "login cancel", null);
        } else {
            this.loginListener.onComplete(-2, "login error", null);
        }
    }
}
