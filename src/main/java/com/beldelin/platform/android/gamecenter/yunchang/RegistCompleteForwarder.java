package com.beldelin.platform.android.gamecenter.yunchang;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;

final class RegistCompleteForwarder implements Beldelin.RegistListener {
    final BeldelinProxyStubImpl4yunchang proxy;
    final String message;

    RegistCompleteForwarder(final BeldelinProxyStubImpl4yunchang paramBeldelinProxyStubImpl4yunchang, final String paramString) {
        this.proxy = paramBeldelinProxyStubImpl4yunchang;
        this.message = paramString;
    }

    @Override
    public final void onComplete(final int paramNumber, final String paramString, final BeldelinEntity paramBeldelinEntity) {
        // Passes on the registration code and entity, but replaces the message with the one given
        // at construction.
        this.proxy.loginListener.onComplete(paramNumber, this.message, paramBeldelinEntity);
    }
}
