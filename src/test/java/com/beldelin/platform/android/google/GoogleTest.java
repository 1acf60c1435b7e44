/*
 * Exercises the Google game-services and Play billing wrappers under Robolectric. The shared got
 * array keeps the latest callback values: index 0 the result code, index 1 the message (an id or a
 * player) and index 2 a result object such as the list of owned purchases. Purchase tests first
 * log in through BeldelinProxy. They then open a single-channel purchase and buy a sku, so the
 * server's order table can be checked against what billing reports.
 */
package com.beldelin.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	/**
	 * Both callback styles write into this array, and each call overwrites earlier values. The
	 * tests read it straight after each call without waiting, so an assertion sees only what the
	 * last call answered.
	 */
	final Object[] got = new Object[3];
	final GoogleSdk.Callback callback = (code, msg) -> {
		got[0] = code;
		got[1] = msg;
	};

	/**
	 * The listener keeps the code and the result but not the message, so got[1] still holds
	 * whatever an earlier callback put there.
	 */
	private <T> GooglePlaySdk.FinishedListener<T> finished() {
		return (code, msg, result) -> {
			got[0] = code;
			got[2] = result;
		};
	}

	private Activity login() {
		Activity activity = Host.activity();
		BeldelinProxy.getInstance().doLogin(activity, (code, msg, entity) -> got[0] = code);
		// got[0] starts null, so any code ends the wait, a failed login included.
		Host.await(() -> got[0] != null);
		return activity;
	}

	/** Buys sku through the platform; answers the code purchaseClose got. */
	private Object buy(Activity activity, String sku) {
		// A one-element array lets the lambda store the close code, and the wait below ends on the
		// first close.
		Object[] closed = new Object[1];
		// This runs before googlePlayPurchase so that its close callback is already in place when
		// the purchase answers.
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
		// Increment steps are collected in Games.achievements and scores in Games.scores, each
		// keyed by its id.
		assertEquals(3, (int) Games.achievements.get("ach_steps"));
		assertEquals(120L, (long) Games.scores.get("lb_week"));
	}

	@Test
	public void silentConnectAndUnlockNeedEarlierSignIn() {
		Activity activity = Host.activity();
		// A silent connect before any interactive sign-in answers SIGN_IN_REQUIRED, and unlocking
		// also answers it until a sign-in has happened.
		GoogleSdk.connectGoogle(activity, true, callback);
		assertEquals(Games.SIGN_IN_REQUIRED, got[0]);
		GoogleSdk.unlockAchievements(activity, "ach_first", callback);
		assertEquals(Games.SIGN_IN_REQUIRED, got[0]);
		GoogleSdk.connectGoogle(activity, false, callback);
		// The interactive connect's message is kept so the later silent connect can be shown to
		// return the same player.
		Object player = got[1];
		GoogleSdk.connectGoogle(activity, true, callback);
		assertEquals(0, got[0]);
		assertEquals(player, got[1]);
	}

	@Test
	public void paidPurchaseStaysInPromotionsUntilConsumed() throws Exception {
		Activity activity = login();
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		assertEquals(0, ((List<?>) got[2]).size());
		// Without this flag the purchase closes with USER_CANCELED, as the next test shows.
		BillingClient.nextPurchasePaid = true;
		assertEquals(0, buy(activity, "gem_60"));
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		List<?> owned = (List<?>) got[2];
		assertEquals(1, owned.size());
		Purchase purchase = (Purchase) owned.get(0);
		// The account id field of the purchase JSON carries the Beldelin order id, which ties the
		// store purchase to the server order.
		String orderId = new JSONObject(purchase.getOriginalJson()).getString("obfuscatedAccountId");
		assertEquals("google", BeldelinServer.orders.get(orderId).get("channel"));
		assertEquals("gem_60", BeldelinServer.orders.get(orderId).get("goods_id"));
		assertNotNull(purchase.getSignature());

		// Consuming takes the purchase out of the owned set, so the next promotions query comes
		// back empty.
		GooglePlaySdk.getInstance().consumePurchase(activity, purchase, finished());
		assertEquals(0, got[0]);
		GooglePlaySdk.getInstance().getPromotions(activity, finished());
		assertTrue(((List<?>) got[2]).isEmpty());
	}

	@Test
	public void unpaidUnknownAndNotOwnedPurchasesFail() throws Exception {
		Activity activity = login();
		// An unpaid purchase closes with USER_CANCELED and an unknown sku closes with
		// ITEM_UNAVAILABLE. Neither one adds anything to owned.
		assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, buy(activity, "gem_60"));
		assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, buy(activity, "nosuch"));
		assertTrue(BillingClient.owned.isEmpty());
		// This purchase is built by hand, with a token that billing never issued, so consuming it
		// answers ITEM_NOT_OWNED.
		Purchase made = new Purchase(BillingClient.SkuType.INAPP, "{\"purchaseToken\":\"t1\"}", "s");
		GooglePlaySdk.getInstance().consumePurchase(activity, made, finished());
		assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, got[0]);
	}
}
