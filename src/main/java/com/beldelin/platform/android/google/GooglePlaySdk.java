/*
 * Wraps the Play Billing client for in-app products. Every public call builds a new billing client
 * and connects it, and runs the real request only inside the Connected callback. A connection
 * failure therefore goes straight to the caller's listener with the store's code. purchase()
 * registers a PurchasesUpdatedListener on its client, because the bought item arrives there and
 * not from launchBillingFlow.
 */
package com.beldelin.platform.android.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's side of Play Billing: product details, the purchases the player owns and has not
 * consumed (promotions and earlier purchases), buying and consuming. Each call connects a billing
 * client first; listeners get 0 or the store's response code and its message.
 */
public class GooglePlaySdk {
	/**
	 * Created on the first getInstance call and then shared. The class keeps no other state
	 * between calls.
	 */
	private static GooglePlaySdk instance;

	public interface FinishedListener<T> {
		void onFinished(int retCode, String retMsg, T result);
	}

	private interface Connected {
		void run(BillingClient client);
	}

	/**
	 * Synchronized so that two threads calling for the first time at once still get a single
	 * object.
	 */
	public static synchronized GooglePlaySdk getInstance() {
		if (instance == null) {
			instance = new GooglePlaySdk();
		}
		return instance;
	}

	private void connect(Activity activity, PurchasesUpdatedListener updates, final FinishedListener<?> listener,
			final Connected connected) {
		// Builds a new client per call. The library requires enablePendingPurchases before build,
		// and updates may be null for calls that buy nothing.
		final BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(updates)
				.build();
		client.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// Only an OK setup runs the request. Any other setup code ends the call with its
				// debug message and a null result.
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					connected.run(client);
				} else {
					listener.onFinished(result.getResponseCode(), result.getDebugMessage(), null);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	private static void skuDetails(BillingClient client, List<String> skus, SkuDetailsResponseListener listener) {
		client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
				.setType(BillingClient.SkuType.INAPP).build(), listener);
	}

	/** The store's JSON of each product known among skus. */
	public void getSkuDetails(Activity activity, final ArrayList<String> skus,
			final FinishedListener<ArrayList<String>> listener) {
		connect(activity, null, listener, new Connected() {
			@Override
			public void run(BillingClient client) {
				skuDetails(client, skus, new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
						// A failed query ends with the store's code and null. On success each
						// product the store knows is returned as its raw JSON. Skus it does not
						// know simply drop out, so the list may be empty.
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							listener.onFinished(result.getResponseCode(), result.getDebugMessage(), null);
							return;
						}
						ArrayList<String> json = new ArrayList<String>();
						for (SkuDetails d : details) {
							json.add(d.getOriginalJson());
						}
						listener.onFinished(0, "ok", json);
					}
				});
			}
		});
	}

	/** The in-app purchases the player owns and has not consumed. */
	public void getPromotions(Activity activity, final FinishedListener<List<Purchase>> listener) {
		connect(activity, null, listener, new Connected() {
			@Override
			public void run(BillingClient client) {
				// Only INAPP purchases are requested, so subscriptions never appear in the result.
				client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult result,
							List<com.android.billingclient.api.Purchase> purchases) {
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							listener.onFinished(result.getResponseCode(), result.getDebugMessage(), null);
							return;
						}
						List<Purchase> owned = new ArrayList<Purchase>();
						// A single purchase whose JSON lacks purchaseToken fails the whole query
						// with -1 and the parser's message. Purchases already built are dropped.
						try {
							for (com.android.billingclient.api.Purchase p : purchases) {
								owned.add(new Purchase(BillingClient.SkuType.INAPP, p.getOriginalJson(), p.getSignature()));
							}
						} catch (JSONException e) {
							listener.onFinished(-1, e.getMessage(), null);
							return;
						}
						listener.onFinished(0, "ok", owned);
					}
				});
			}
		});
	}

	/** Uses up an owned purchase, so that it can be bought again. */
	public void consumePurchase(Activity activity, final Purchase purchase, final FinishedListener<Purchase> listener) {
		connect(activity, null, listener, new Connected() {
			@Override
			public void run(BillingClient client) {
				// The purchase is found by its token alone. The listener gets the store's code as
				// it is, which is 0 (OK) on success, along with the purchase it was given.
				client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
						new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(BillingResult result, String token) {
								listener.onFinished(result.getResponseCode(), result.getDebugMessage(), purchase);
							}
						});
			}
		});
	}

	/**
	 * Buys sku for the platform order orderId (the purchase carries it as its account id); the
	 * listener gets 0 and the purchase, or the store's code (the user cancelled, unknown product).
	 */
	public void purchase(final Activity activity, final String sku, final String orderId,
			final FinishedListener<Purchase> listener) {
		// Results of the billing flow arrive here on the client built below, not from
		// launchBillingFlow. A cancelled or failed flow passes the store's code through with a
		// null purchase.
		PurchasesUpdatedListener updates = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
					listener.onFinished(result.getResponseCode(), result.getDebugMessage(), null);
					return;
				}
				// Only the first purchase of the update is reported, since each flow is launched
				// with exactly one SkuDetails.
				com.android.billingclient.api.Purchase p = purchases.get(0);
				try {
					listener.onFinished(0, "ok", new Purchase(BillingClient.SkuType.INAPP, p.getOriginalJson(), p.getSignature()));
				} catch (JSONException e) {
					listener.onFinished(-1, e.getMessage(), null);
				}
			}
		};
		connect(activity, updates, listener, new Connected() {
			@Override
			public void run(final BillingClient client) {
				// The sku's details are fetched first because the flow is launched from a
				// SkuDetails, not from the sku string.
				List<String> skus = new ArrayList<String>();
				skus.add(sku);
				skuDetails(client, skus, new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							listener.onFinished(result.getResponseCode(), result.getDebugMessage(), null);
							return;
						}
						// An OK query with no details means the store does not know the sku. It is
						// reported as ITEM_UNAVAILABLE, with the sku named in the message.
						if (details.isEmpty()) {
							listener.onFinished(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "unknown product " + sku, null);
							return;
						}
						BillingResult launched = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
								.setSkuDetails(details.get(0)).setObfuscatedAccountId(orderId).build());
						// A successful launch reports nothing yet, since the outcome arrives later
						// through updates. Only a failed launch calls the listener here.
						if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							listener.onFinished(launched.getResponseCode(), launched.getDebugMessage(), null);
						}
					}
				});
			}
		});
	}
}
