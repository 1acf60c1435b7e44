/*
 * Click handler for the confirm button of an exit dialog in the QuickSDK channel; pressing it
 * hands the stored activity to the QuickSDK exit call, and the dialog and button index are
 * ignored.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;
import android.content.DialogInterface;

import com.quicksdk.Sdk;

/**
 * The confirm button of the local exit dialog starts the SDK exit, which reaches
 * ExitNotifierCallback.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final BeldelinProxyStubImpl4quick owner;
	final Activity activity;

	ExitConfirmListener(BeldelinProxyStubImpl4quick owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Sdk.getInstance().exit(activity);
	}
}
