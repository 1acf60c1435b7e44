/*
 * Forwards a registration result to the proxy's login listener, keeping the code and entity but
 * replacing the message with the one fixed at construction.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;

final class RegistCompleteForwarder implements Beldelin.RegistListener {
    final BeldelinProxyStubImpl4yunchang proxy;
    final String message;

    RegistCompleteForwarder(final BeldelinProxyStubImpl4yunchang proxy, final String message) {
        this.proxy = proxy;
        this.message = message;
    }

    @Override
    public final void onComplete(final int retCode, final String retMsg, final BeldelinEntity entity) {
        // retMsg from the registration is discarded in favour of the stored message.
        this.proxy.loginListener.onComplete(retCode, this.message, entity);
    }
}
