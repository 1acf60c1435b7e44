/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the client's connection listener.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
