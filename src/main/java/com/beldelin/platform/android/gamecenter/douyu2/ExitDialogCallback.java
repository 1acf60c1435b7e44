/*
 * Links the Douyu exit dialog to Beldelin's exit callback. When the SDK reports success,
 * onComplete is called.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import com.douyu.gamesdk.DouyuCallback;
import com.douyu.gamesdk.DouyuSdkParams;
import com.beldelin.platform.android.Beldelin;

final class ExitDialogCallback implements DouyuCallback {
    final BeldelinProxyStubImpl4douyu2 owner;
    final Beldelin.ExitCallback exitCallback;

    ExitDialogCallback(BeldelinProxyStubImpl4douyu2 owner, Beldelin.ExitCallback exitCallback) {
        this.owner = owner;
        this.exitCallback = exitCallback;
    }

    public final void onSuccess(DouyuSdkParams params) {
        this.exitCallback.onComplete();
    }

    /**
     * No error code reaches exitCallback, so the caller gets no completion on this path.
     */
    public final void onError(String code, String message) {
    }
}
