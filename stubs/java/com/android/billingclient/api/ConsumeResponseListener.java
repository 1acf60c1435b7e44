/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the listener of a consume.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
