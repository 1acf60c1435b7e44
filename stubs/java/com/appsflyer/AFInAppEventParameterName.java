// Stand-in for the AppsFlyer SDK's in-app event parameter names.
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String CURRENCY = "currency";
	public static final String REVENUE = "revenue";
}
