/*
 * Maps the short names u and u2 to their meta-data keys and reads any other name as a key itself.
 * A missing value gives empty text.
 */
package com.beldelin.platform.android;

/** The app's union ids from meta-data: "u" is Beldelin.unionId, "u2" Beldelin.subUnionId. */
public class BeldelinConf {
	public static String getParam(String name) {
		String key = "u2".equals(name) ? "Beldelin.subUnionId" : "u".equals(name) ? "Beldelin.unionId" : name;
		Object value = BeldelinProxy.getInstance().getMetaData().get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
