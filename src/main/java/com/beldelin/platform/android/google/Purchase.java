/*
 * An immutable holder of one store purchase, built from the store's JSON and signature. The
 * purchase token is read once, at construction.
 */
package com.beldelin.platform.android.google;

import org.json.JSONException;
import org.json.JSONObject;

/** A Play purchase as the store gave it: item type, the purchase's JSON and its signature. */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String token;

	/** Throws JSONException when the JSON is not a purchase (it has no purchaseToken). */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// Parsing here makes a JSON without purchaseToken fail now rather than later in
		// consumePurchase, which reads the token through getToken.
		token = new JSONObject(jsonPurchaseInfo).getString("purchaseToken");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}
}
