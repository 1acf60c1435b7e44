/*
 * Stand-in for the Play Billing library (com.android.billingclient.api, outside this project):
 * what a billing flow buys and the account it is for.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
	final SkuDetails skuDetails;
	final String accountId;

	private BillingFlowParams(SkuDetails skuDetails, String accountId) {
		this.skuDetails = skuDetails;
		this.accountId = accountId;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public static final class Builder {
		private SkuDetails skuDetails;
		private String accountId;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public Builder setObfuscatedAccountId(String accountId) {
			this.accountId = accountId;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(skuDetails, accountId);
		}
	}
}
