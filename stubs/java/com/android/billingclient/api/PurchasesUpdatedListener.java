/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the listener that hears the end of a billing flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
