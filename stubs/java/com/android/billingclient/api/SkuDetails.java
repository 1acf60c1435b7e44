/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * a product's details, read from the store's JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
	private final String originalJson;
	private final JSONObject json;

	public SkuDetails(String originalJson) throws JSONException {
		this.originalJson = originalJson;
		json = new JSONObject(originalJson);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public String getPriceCurrencyCode() {
		return json.optString("price_currency_code");
	}

	public String getOriginalPrice() {
		return json.optString("original_price");
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
