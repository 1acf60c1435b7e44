/*
 * Click handler for an exit dialog that asks the archly SDK singleton to exit, using the activity
 * captured when the listener was made.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import android.app.Activity;
import android.content.DialogInterface;

import com.archly.asdk.framework.Sdk;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final BeldelinProxyStubImpl4mohunhui stub;

    ExitDialogClickListener(BeldelinProxyStubImpl4mohunhui stub, Activity activity) {
        this.stub = stub;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button id is ignored, so every button wired to this listener starts the SDK exit.
        Sdk.getInstance().exit(activity);
    }
}
