// Stand-in for the store IAP SDK's PurchaseData: one purchase the store made, as its JSON text.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    final String productType;
    private final String developerPayload;
    private final String originalJson;

    public PurchaseData(String orderId, String productId, String productType, String developerPayload, String gameUserId) {
        this.productType = productType;
        this.developerPayload = developerPayload;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("productType", productType);
            json.put("developerPayload", developerPayload);
            json.put("gameUserId", gameUserId);
            json.put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only the JSON and the payload can be read back here; the library's PurchaseData also
        // gives the signature and a getter for each field.
        this.originalJson = json.toString();
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
