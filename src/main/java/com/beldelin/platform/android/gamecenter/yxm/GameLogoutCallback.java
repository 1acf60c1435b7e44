/*
 * Runs when the player confirms leaving in the GameCat exit dialog. The stub is asked to stop its
 * float window for the given activity, and only after that does the game's exit callback complete.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

/**
 * The SDK's exit dialog was confirmed: the float window stops and the game's exit completes.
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
}
