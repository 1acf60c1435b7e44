/*
 * Takes the Beldelin server's answer to a moge third-party login and hands code, message and user
 * entity on unchanged.
 */
package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Forwards the Beldelin third-party login result to the game's login listener.
 */
final class MogeThirdPartyLoginHandler implements Beldelin.RegistListener {
    final BeldelinProxyStubImpl4moge owner;
    final Beldelin.LoginListener listener;

    MogeThirdPartyLoginHandler(BeldelinProxyStubImpl4moge owner, Beldelin.LoginListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        // Closed first so the dialog is gone whether the login succeeded or failed.
        BeldelinToastUtil.hideProgressDialog();
        this.listener.onComplete(code, msg, entity);
    }
}
