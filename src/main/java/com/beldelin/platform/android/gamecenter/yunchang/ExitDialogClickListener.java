package com.beldelin.platform.android.gamecenter.yunchang;

import android.content.DialogInterface;

import com.hutong.libsupersdk.SuperSDK;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final BeldelinProxyStubImpl4yunchang proxy;

    ExitDialogClickListener(final BeldelinProxyStubImpl4yunchang paramBeldelinProxyStubImpl4yunchang) {
        this.proxy = paramBeldelinProxyStubImpl4yunchang;
    }

    @Override
    public final void onClick(final DialogInterface paramDialogInterface, final int paramNumber) {
        // Any button triggers the SDK exit, since the button index is not checked.
        SuperSDK.call("exit");
    }
}
