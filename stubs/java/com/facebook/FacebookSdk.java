/*
 * Stand-in for the Facebook SDK's set-up (outside this project): it reads the app's Facebook id
 * from the meta-data com.facebook.sdk.ApplicationId, as the SDK does, and fails without it.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {
	private static String applicationId;

	public static void sdkInitialize(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			meta = null;
		}
		if (meta == null || meta.get("com.facebook.sdk.ApplicationId") == null) {
			throw new IllegalStateException("A valid Facebook app id must be set in the AndroidManifest.xml");
		}
		applicationId = String.valueOf(meta.get("com.facebook.sdk.ApplicationId"));
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
