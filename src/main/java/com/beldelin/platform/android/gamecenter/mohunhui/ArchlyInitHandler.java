/*
 * Receives the Archly SDK init result for BeldelinProxyStubImpl4mohunhui and acts only on failure.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import com.archly.asdk.framework.notifier.InitNotifier;

final class ArchlyInitHandler implements InitNotifier {
    final BeldelinProxyStubImpl4mohunhui impl;

    ArchlyInitHandler(BeldelinProxyStubImpl4mohunhui impl) {
        this.impl = impl;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailed(int errorCode, String msg) {
        // init already completes initCallback with 0 after Sdk.onCreate, so a failure calls it a
        // second time with -1; errorCode and msg are dropped.
        this.impl.initCallback.onComplete(-1, "init failed");
    }
}
