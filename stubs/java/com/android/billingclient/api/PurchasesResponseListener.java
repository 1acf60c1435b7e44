/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the listener of an owned purchases query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
