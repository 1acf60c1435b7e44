/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * a purchase: the store's JSON and its signature.
 */
package com.android.billingclient.api;

public final class Purchase {
	private final String originalJson;
	private final String signature;

	/**
	 * Keeps the JSON unparsed; the library's constructor parses it and throws JSONException on bad
	 * JSON.
	 */
	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
