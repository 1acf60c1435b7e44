/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * a purchase: the store's JSON and its signature.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
	private final String originalJson;
	private final String signature;
	private final String purchaseToken;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		purchaseToken = new JSONObject(originalJson).getString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
