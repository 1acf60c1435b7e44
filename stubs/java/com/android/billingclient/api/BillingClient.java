/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * the client of the Play store. The store's products are the data in PRODUCTS. A billing flow is
 * cancelled by the user unless a test sets nextPurchasePaid; a paid one makes a purchase the player
 * owns until it is consumed. Listeners are called before the call returns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class BillingClient {
	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	/** The store's in-app products: id, title, price in micros, currency. */
	static final String[][] PRODUCTS = {
			{ "gem_60", "60 Gems", "990000", "USD" },
			{ "gem_330", "330 Gems", "4990000", "USD" },
			{ "gem_680", "680 Gems", "9990000", "USD" },
	};

	/** Test-only: the next billing flow is paid instead of cancelled. */
	public static boolean nextPurchasePaid;
	/** What the last billing flow was asked to buy. */
	public static BillingFlowParams lastFlow;
	/** Purchases the player owns (bought, not consumed), by purchase token. */
	public static final Map<String, Purchase> owned = new ConcurrentHashMap<>();

	private static final AtomicLong nextOrder = new AtomicLong(1000);

	private final Context context;
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		/**
		 * Does nothing; the library's build() throws unless this was called.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}

	/**
	 * Answers OK at once and never calls onBillingServiceDisconnected; the library answers after
	 * connecting to the Play store.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
		if (!ready) {
			detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
					"Billing service is not connected"), null);
			return;
		}
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		try {
			for (String sku : params.skus) {
				for (String[] product : PRODUCTS) {
					if (product[0].equals(sku) && SkuType.INAPP.equals(params.type)) {
						details.add(new SkuDetails(details(product)));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
	}

	private static String details(String[] product) throws JSONException {
		long micros = Long.parseLong(product[2]);
		String price = Currency.getInstance(product[3]).getSymbol(Locale.US)
				+ String.format(Locale.US, "%.2f", micros / 1e6);
		return new JSONObject().put("productId", product[0]).put("type", SkuType.INAPP).put("title", product[1])
				.put("price", price).put("price_amount_micros", micros).put("price_currency_code", product[3])
				.put("original_price", price).toString();
	}

	/** Shows the store's purchase screen; its end reaches the client's PurchasesUpdatedListener. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		// The library answers SERVICE_DISCONNECTED before a connection and reports the user's
		// choice later; this stub never checks ready and calls the listener before returning.
		lastFlow = params;
		if (!nextPurchasePaid) {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
			return new BillingResult(BillingResponseCode.OK, "");
		}
		nextPurchasePaid = false;
		String token = UUID.randomUUID().toString();
		List<Purchase> bought = new ArrayList<Purchase>();
		try {
			String json = new JSONObject().put("orderId", "GPA." + nextOrder.incrementAndGet())
					.put("packageName", context.getPackageName()).put("productId", params.skuDetails.getSku())
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("purchaseToken", token).put("obfuscatedAccountId", params.accountId).toString();
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// A Base64 SHA-256 digest of the JSON, not a Play store signature, so verifying it
			// with the app's Play key fails.
			bought.add(new Purchase(json, Base64.encodeToString(sha.digest(json.getBytes("UTF-8")), Base64.NO_WRAP)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, bought.get(0));
		listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
		return new BillingResult(BillingResponseCode.OK, "");
	}

	/**
	 * skuType is ignored: every owned purchase is listed, whatever its type.
	 */
	public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
		purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
				new ArrayList<Purchase>(owned.values()));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		if (owned.remove(params.purchaseToken) == null) {
			consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
					"Item not owned"), params.purchaseToken);
		} else {
			consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
		}
	}
}
