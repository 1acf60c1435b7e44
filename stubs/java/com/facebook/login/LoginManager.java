/*
 * Stand-in for the Facebook SDK's login (outside this project). The login dialog confirms: the
 * user is the device's own (its id is made from the device, so the same device gets the same
 * user) and the token is new for each login.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

public final class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public AccessToken logIn(Activity activity) {
		String device = Build.FINGERPRINT + Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The id is made from the device here, not from the Facebook account that logs in.
		String userId = String.valueOf(100000000000000L + (device.hashCode() & 0x7fffffffL));
		AccessToken token = new AccessToken(FacebookSdk.getApplicationId(), userId);
		AccessToken.setCurrentAccessToken(token);
		return token;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
