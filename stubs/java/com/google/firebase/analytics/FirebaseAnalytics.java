// Stand-in for Firebase Analytics: keeps every logged event ("name {params}") and prints it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
	public static class Param {
		public static final String PRICE = "price";
		public static final String CURRENCY = "currency";
	}

	private static FirebaseAnalytics instance;
	public final List<String> events = new ArrayList<>();

	public static FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		TreeMap<String, Object> values = new TreeMap<>();
		if (params != null)
			for (String key : params.keySet())
				values.put(key, params.get(key));
		String event = name + " " + values;
		// Events are only kept and printed here; nothing is uploaded to Firebase.
		events.add(event);
		System.out.println("Firebase event " + event);
	}
}
