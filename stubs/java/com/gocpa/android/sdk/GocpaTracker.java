// Stand-in for the Gocpa ad-tracking SDK's tracker: keeps every reported event
// ("name amount currency" with the app and advertiser ids of GocpaUtil) and prints it.
package com.gocpa.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GocpaTracker {
	private static GocpaTracker instance;
	public final List<String> events = new ArrayList<>();

	public static GocpaTracker getInstance(Context context) {
		if (instance == null)
			instance = new GocpaTracker();
		return instance;
	}

	public void reportEvent(String name, float amount, String currency) {
		String event = GocpaUtil.appId + "/" + GocpaUtil.advertiserId + " " + name + " " + amount + " " + currency;
		// Events are only kept and printed here; none is sent to Gocpa.
		events.add(event);
		System.out.println("Gocpa event " + event);
	}
}
