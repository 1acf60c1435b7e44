/*
 * Handles a click on the exit dialog by passing a plain "exit" call to SuperSDK.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import android.content.DialogInterface;

import com.hutong.libsupersdk.SuperSDK;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final BeldelinProxyStubImpl4yunchang proxy;

    ExitDialogClickListener(final BeldelinProxyStubImpl4yunchang proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The clicked button index is not checked, so any button of the dialog triggers the exit
        // call.
        SuperSDK.call("exit");
    }
}
