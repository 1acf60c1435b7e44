// Stand-in for the AppsFlyer attribution SDK: keeps the dev key, currency, customer id and every
// tracked event ("name {values}") in fields and prints one line per event.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	public String devKey;
	public String currencyCode;
	public String customerUserId;
	public final List<String> events = new ArrayList<>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String key) {
		devKey = key;
	}

	public void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}

	/**
	 * Only records and prints the event; the AppsFlyer SDK sends it to its servers.
	 */
	public void trackEvent(Context context, String name, Map<String, Object> values) {
		String event = values == null ? name : name + " " + new TreeMap<>(values);
		events.add(event);
		System.out.println("AppsFlyer " + devKey + " event " + event);
	}
}
