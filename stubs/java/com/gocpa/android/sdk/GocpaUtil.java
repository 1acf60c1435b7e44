// Stand-in for the Gocpa ad-tracking SDK's settings: keeps the app id, advertiser id and referral
// flag that GocpaTracker reports with.
package com.gocpa.android.sdk;

public class GocpaUtil {
	public static String appId;
	public static String advertiserId;
	public static boolean referral;

	public static void setAppId(String id) {
		appId = id;
	}

	public static void setAdvertiserId(String id) {
		advertiserId = id;
	}

	public static void setReferral(boolean value) {
		referral = value;
	}
}
