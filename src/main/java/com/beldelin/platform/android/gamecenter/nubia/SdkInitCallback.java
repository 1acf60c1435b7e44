/*
 * Reports the nubia SDK's init result to the game's init callback. It logs the raw code and
 * message first, because the callback receives only a fixed text and would otherwise lose the
 * SDK's reason.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import cn.nubia.nbgame.sdk.interfaces.CallbackListener;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Passes the SDK init result on as 0 or -1.
 */
final class SdkInitCallback implements CallbackListener {
    final BeldelinProxyStubImpl4nubia stub;
    final Beldelin.initCallback callback;

    SdkInitCallback(BeldelinProxyStubImpl4nubia stub, Beldelin.initCallback callback) {
        this.stub = stub;
        this.callback = callback;
    }

    @Override
    public final void callback(int responseCode, String msg) {
        BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "init:" + responseCode + "," + msg);
        if (responseCode == CallbackListener.SUCCESS) {
            callback.onComplete(0, "init success");
        } else {
            callback.onComplete(-1, "init failed");
        }
    }
}
