// Stand-in for the OPPO game center SDK's app helper (com.nearme.game.sdk.common.util.AppUtil).
package com.nearme.game.sdk.common.util;

import android.app.Activity;

public class AppUtil {
	/** Ends the game: here, its activities (the test JVM is not killed). */
	public static void exitGameProcess(Activity activity) {
		activity.finishAffinity();
	}
}
