/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the listener of a product details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
