// Stand-in for the Naver cafe (Glink) community SDK: keeps the client id, secret and cafe id,
// the synced game user, and how often the cafe home was opened.
package com.naver.glink.android.sdk;

import android.app.Activity;

public class Glink {
	public static String clientId;
	public static String clientSecret;
	public static int cafeId;
	public static boolean widgetWhenUnload;
	public static String gameUserId;
	public static int homeShown;

	public static void init(String id, String secret, int cafe) {
		clientId = id;
		clientSecret = secret;
		cafeId = cafe;
	}

	public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
		widgetWhenUnload = show;
	}

	public static void syncGameUserId(Activity activity, String userId) {
		gameUserId = userId;
	}

	public static void startHome(Activity activity) {
		// Only counts and prints here; the Glink SDK opens the cafe home screen.
		homeShown++;
		System.out.println("Glink home of cafe " + cafeId + " for user " + gameUserId);
	}
}
