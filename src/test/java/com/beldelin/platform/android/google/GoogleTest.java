package com.beldelin.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
import com.google.android.gms.games.Games;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	final Object[] got = new Object[3];
	final GoogleSdk.Callback callback = (code, msg) -> {
		got[0] = code;
		got[1] = msg;
	};

	private <T> GooglePlaySdk.FinishedListener<T> finished() {
		return (code, msg, result) -> {
			got[0] = code;
			got[2] = result;
		};
	}

	private Activity login() {
		Activity activity = Host.activity();
		BeldelinProxy.getInstance().doLogin(activity, (code, msg, entity) -> got[0] = code);
		Host.await(() -> got[0] != null);
		return activity;
	}

	/** Buys sku through the platform; answers the code purchaseClose got. */
	private Object buy(Activity activity, String sku) {
		Object[] closed = new Object[1];
		Beldelin.prepareSingleChannelPurchase(activity, "m1", (code, msg) -> closed[0] = code);
		Beldelin.googlePlayPurchase(activity, sku);
		Host.await(() -> closed[0] != null);
		return closed[0];
	}

	@Test
	public void achievementsAndScoreAnswerTheirIdAfterConnect() {
		Activity activity = Host.activity();
		GoogleSdk.connectGoogle(activity, false, callback);
		assertEquals(0, got[0]);
		GoogleSdk.unlockAchievements(activity, "ach_first", callback);
		assertEquals("ach_first", got[1]);
		GoogleSdk.incrementAchievements(activity, "ach_steps", 3, callback);
		assertEquals("ach_steps", got[1]);
		GoogleSdk.submitScore(activity, "lb_week", 120, callback);
		assertEquals(0, got[0]);
		assertEquals("lb_week", got[1]);
		assertEquals(3, (int) Games.achievements.get("ach_steps"));
		assertEquals(120L, (long) Games.scores.get("lb_week"));
	}

	@Test
	public void achievementsAndLeaderboardScreensOpenAfterConnect() {
		Activity activity = Host.activity();
		GoogleSdk.connectGoogle(activity, false, callback);
		GoogleSdk.showAchievements(activity);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.getAction());
		assertEquals(got[1], shown.getStringExtra("player"));
		GoogleSdk.showLeaderboards(activity, "lb_week");
		assertEquals("lb_week", shadowOf(activity).getNextStartedActivity().getStringExtra("leaderboard"));
	}

	@Test
	public void silentConnectAndUnlockNeedEarlierSignIn() {
		Activity activity = Host.activity();
		GoogleSdk.connectGoogle(activity, true, callback);
		assertEquals(Games.SIGN_IN_REQUIRED, got[0]);
		GoogleSdk.unlockAchievements(activity, "ach_first", callback);
		assertEquals(Games.SIGN_IN_REQUIRED, got[0]);
		GoogleSdk.connectGoogle(activity, false, callback);
		Object player = got[1];
		GoogleSdk.connectGoogle(activity, true, callback);
		assertEquals(0, got[0]);
		assertEquals(player, got[1]);
	}

	@Test
	public void skuDetailsOfKnownProductsAsJson() throws Exception {
		GooglePlaySdk.getInstance().getSkuDetails(Host.activity(),
				new ArrayList<>(Arrays.asList("gem_60", "nosuch", "gem_330")), finished());
		assertEquals(0, got[0]);
		List<?> json = (List<?>) got[2];
		assertEquals(2, json.size());
		JSONObject first = new JSONObject((String) json.get(0));
		assertEquals("gem_60", first.getString("productId"));
		assertEquals("$0.99", first.getString("price"));
		assertEquals("USD", first.getString("price_currency_code"));
		assertEquals("gem_330", new JSONObject((String) json.get(1)).getString("productId"));
	}

	@Test
	public void paidPurchaseStaysInPromotionsUntilConsumed() throws Exception {
		Activity activity = login();
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		assertEquals(0, ((List<?>) got[2]).size());
		BillingClient.nextPurchasePaid = true;
		assertEquals(0, buy(activity, "gem_60"));
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		List<?> owned = (List<?>) got[2];
		assertEquals(1, owned.size());
		Purchase purchase = (Purchase) owned.get(0);
		String orderId = new JSONObject(purchase.getOriginalJson()).getString("obfuscatedAccountId");
		assertEquals("google", BeldelinServer.orders.get(orderId).get("channel"));
		assertEquals("gem_60", BeldelinServer.orders.get(orderId).get("goods_id"));
		assertNotNull(purchase.getSignature());

		GooglePlaySdk.getInstance().consumePurchase(activity, purchase, finished());
		assertEquals(0, got[0]);
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		assertTrue(((List<?>) got[2]).isEmpty());
	}

	@Test
	public void unpaidUnknownAndNotOwnedPurchasesFail() throws Exception {
		Activity activity = login();
		assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, buy(activity, "gem_60"));
		assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, buy(activity, "nosuch"));
		assertTrue(BillingClient.owned.isEmpty());
		Purchase made = new Purchase(BillingClient.SkuType.INAPP, "{\"purchaseToken\":\"t1\"}", "s");
		GooglePlaySdk.getInstance().consumePurchase(activity, made, finished());
		assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, got[0]);
	}
}
