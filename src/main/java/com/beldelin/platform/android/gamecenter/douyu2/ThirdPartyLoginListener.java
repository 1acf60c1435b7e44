/*
 * Handles Beldelin's reply to the Douyu third-party login. It closes the progress dialog, passes
 * the result to the game's login listener, and then checks the indulge field in the third-party
 * data to decide whether the proxy should start its time limit.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import android.text.TextUtils;

import org.json.JSONObject;

final class ThirdPartyLoginListener implements Beldelin.RegistListener {
    final LoginCallback callback;

    ThirdPartyLoginListener(LoginCallback callback) {
        this.callback = callback;
    }

    public final void onComplete(int code, String message, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
        // The listener is told before the indulge check, using the server's code as-is.
        this.callback.loginListener.onComplete(code, message, entity);

        try {
            // A null entity throws here; the catch below only logs it.
            if (!TextUtils.isEmpty(entity.getThirdPartyData())) {
                JSONObject thirdPartyData = new JSONObject(entity.getThirdPartyData());
                if (thirdPartyData.has("indulge")) {
                    // String.valueOf matches both a number 3 and the string "3". Any other value
                    // calls setIndulgeTime, and a missing key does nothing.
                    if ("3".equals(String.valueOf(thirdPartyData.get("indulge")))) {
                        BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "实名认证成功，成年人");
                    } else {
                        BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "实名认证失败，启动防沉迷");
                        this.callback.owner.proxy.setIndulgeTime(entity);
                    }
                }
            }
        } catch (Exception e) {
            // JSON and other errors are only logged, because the listener has already been called.
            BeldelinUtil.logd("KunlunProxyStubImpl4douyu", e.getMessage());
        }

    }
}
