package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

/**
 * Only a confirmed SDK exit stops the float window and completes the game's exit; cancel does
 * nothing, so the game keeps running.
 */
final class GameLogoutCallback implements GameCatSDK.GameLogoutListener {
    final BeldelinProxyStubImpl4yxm stub;
    final Beldelin.ExitCallback exitCallback;
    final Activity activity;

    GameLogoutCallback(BeldelinProxyStubImpl4yxm stub, Beldelin.ExitCallback exitCallback, Activity activity) {
        this.stub = stub;
        this.exitCallback = exitCallback;
        this.activity = activity;
    }

    @Override
    public final void onLogoutConfirm() {
        stub.stopFloatWindowIfShown(activity);
        exitCallback.onComplete();
    }

    @Override
    public final void onLogoutCancel() {
    }
}
