/*
 * Connects the moge SDK's exit prompt to the game's exit callback and keeps the requesting moge
 * adapter as owner.
 */
package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;
import com.moge.sdk.listener.OnExitListener;

/**
 * Only a confirmed SDK exit reaches the game; a cancelled exit keeps it running.
 */
final class MogeExitHandler implements OnExitListener {
    final BeldelinProxyStubImpl4moge owner;
    final Beldelin.ExitCallback callback;

    MogeExitHandler(BeldelinProxyStubImpl4moge owner, Beldelin.ExitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onExitSuccess() {
        this.callback.onComplete();
    }

    /**
     * Cancel reports nothing, so the game gets no callback for that exit attempt.
     */
    @Override
    public final void onExitCancel() {
    }
}
