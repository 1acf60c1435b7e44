/*
 * Handler that closes the splash dialog from init when its delayed message arrives. Any message
 * dismisses it.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class SplashDismissHandler extends Handler {
    final BeldelinProxyStubImpl4douyu2 owner;
    final Dialog dialog;

    SplashDismissHandler(BeldelinProxyStubImpl4douyu2 owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        this.dialog.dismiss();
    }
}
