/*
 * Covers the BeldelinProxy and Beldelin entry points: init and exit with and without a channel
 * adapter, guest and third-party login, play-time limits, orders and purchases, raw asynchronous
 * requests, and the util, dialog and toast helpers. Tests run under Robolectric against
 * BeldelinServer, whose user and order maps are read and changed directly to set up cases and to
 * check what was stored. Callbacks write into shared arrays and Host.await polls them, so each
 * test resets the slot it waits on before every new call.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.platform.widget.BeldelinDialog;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * Filled by login with code, message and entity in that order; the tests wait on slot 0.
	 */
	final Object[] result = new Object[3];

	Beldelin.LoginListener login = new Beldelin.LoginListener() {
		@Override
		public void onComplete(int code, String msg, BeldelinEntity entity) {
			result[0] = code;
			result[1] = msg;
			result[2] = entity;
		}
	};

	private void login(Activity activity) {
		BeldelinProxy.getInstance().doLogin(activity, login);
		// Waits on result[0] only, so a test that logs in a second time clears it first.
		Host.await(() -> result[0] != null);
	}

	@Test
	public void initWithoutAdapterAnswersZero() {
		Activity activity = Host.activity();
		// With no adapter metadata, init answers 0 before returning, which is why the assert needs
		// no wait.
		BeldelinProxy.getInstance().init(activity, (code, msg) -> result[0] = code);
		assertEquals(0, result[0]);
	}

	@Test(expected = IllegalStateException.class)
	public void initWithUnknownAdapterFails() {
		// Host.activity is given a metadata key and value here; naming an adapter that does not
		// exist must make init throw IllegalStateException.
		Activity activity = Host.activity("Beldelin.gamecenter", "nosuch");
		BeldelinProxy.getInstance().init(activity, (code, msg) -> { });
	}

	@Test
	public void platformLoginKeepsDeviceUserAndLogoutClearsIt() {
		Activity activity = Host.activity();
		Object[] logout = new Object[1];
		BeldelinProxy.getInstance().setLogoutListener(msg -> logout[0] = msg);
		login(activity);
		BeldelinEntity first = (BeldelinEntity) result[2];
		assertEquals(0, result[0]);
		// A device login yields a guest account whose name ends in @guest and whose uid matches
		// the server's user record.
		assertTrue(first.getUname().endsWith("@guest"));
		assertFalse(first.getKLSSO().isEmpty());
		assertEquals(first.getUserId(), BeldelinServer.users.get(first.getUname()).get("uid"));
		assertTrue(Beldelin.isLogin());

		result[0] = null;
		// autoPlay logs the same device user in again, with the same user id but a new KLSSO
		// value.
		Beldelin.autoPlay(activity, "4162", login);
		Host.await(() -> result[0] != null);
		assertEquals(first.getUserId(), ((BeldelinEntity) result[2]).getUserId());
		assertNotEquals(first.getKLSSO(), ((BeldelinEntity) result[2]).getKLSSO());

		// logout takes effect at once: isLogin turns false, the user id becomes "", and the
		// listener set before login receives "logout".
		Beldelin.logout(activity);
		assertFalse(Beldelin.isLogin());
		assertEquals("", Beldelin.getUserId());
		assertEquals("logout", logout[0]);
	}

	@Test
	public void thirdPartyLoginMakesChannelUserOrPassesServerCode() {
		Activity activity = Host.activity();
		Beldelin.RegistListener regist = (code, msg, entity) -> login.onComplete(code, msg, entity);
		// listToJson wraps pieces that carry their own inner quotes, here giving
		// {"uid":"42","token":"t"}, and the channel user is named uid@channel, here 42@quick.
		Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(Arrays.asList("uid\":\"42", "token\":\"t")),
				"quick", false, regist);
		Host.await(() -> result[0] != null);
		assertEquals(0, result[0]);
		assertEquals("42@quick", ((BeldelinEntity) result[2]).getUname());
		assertEquals(Beldelin.getUname(), "42@quick");

		result[0] = null;
		// Without a uid, the server's code 2 is passed through and no entity is given.
		Beldelin.thirdPartyLogin(activity, "{\"token\":\"t\"}", "quick", false, regist);
		Host.await(() -> result[0] != null);
		assertEquals(2, result[0]);
		assertNull(result[2]);
	}

	@Test
	public void indulgedLoginSetsPlayTimeLimit() {
		Activity activity = Host.activity();
		// Marks the channel user as indulged on the server before logging in, so the login data
		// carries indulge 1 and setIndulgeTime sets the limit to 90.
		BeldelinServer.user("7@douyu2").put("indulge", "1");
		Beldelin.thirdPartyLogin(activity, "{\"uid\":\"7\"}", "douyu2", false,
				(code, msg, entity) -> login.onComplete(code, msg, entity));
		Host.await(() -> result[0] != null);
		BeldelinEntity entity = (BeldelinEntity) result[2];
		assertTrue(entity.getThirdPartyData().contains("\"indulge\":\"1\""));
		BeldelinProxy.getInstance().setIndulgeTime(entity);
		assertEquals(90, Beldelin.getIndulgeTime());
	}

	@Test
	public void orderIsRefusedBeforeLoginAndStoredAfter() throws Exception {
		Activity activity = Host.activity();
		Object[] order = new Object[2];
		Beldelin.GetOrderListener listener = (code, msg, data) -> {
			order[0] = code;
			order[1] = data;
		};
		// Before login, getOrder answers 1001 and creates no order.
		Beldelin.getOrder("quick", listener);
		Host.await(() -> order[0] != null);
		assertEquals(1001, order[0]);

		login(activity);
		Object[] closed = new Object[1];
		// The server id, cp order id and extension pieces set here must show up in the stored
		// order, with the ext list turned into the JSON {"a":"1"}.
		BeldelinProxy.getInstance().setBeldelinServerId("3");
		Beldelin.prepareSingleChannelPurchase(activity, "cp1", (code, msg) -> closed[0] = code + msg);
		Beldelin.setPayOrderExt(new ArrayList<>(Arrays.asList("a\":\"1")));
		order[0] = null;
		Beldelin.getOrder("quick", listener);
		Host.await(() -> order[0] != null);
		assertEquals(0, order[0]);
		String orderId = new JSONObject(((BeldelinDataEntity) order[1]).getData()).getString("order_id");
		Map<String, String> stored = BeldelinServer.orders.get(orderId);
		assertEquals(Beldelin.getUserId(), stored.get("user_id"));
		assertEquals("3", stored.get("server_id"));
		assertEquals("quick", stored.get("channel"));
		assertEquals("{\"a\":\"1\"}", stored.get("ext"));
		assertEquals("cp1", stored.get("cp_order_id"));

		// purchaseClose passes its code and message to the listener given to
		// prepareSingleChannelPurchase; -7 and "x" give "-7x".
		Beldelin.purchaseClose(-7, "x");
		assertEquals("-7x", closed[0]);
	}

	@Test
	public void platformPurchaseReportsPaymentOnlyWhenPaid() throws Exception {
		Activity activity = Host.activity();
		login(activity);
		Object[] paid = new Object[2];
		BeldelinProxy.getInstance().setPurchaseSuccessListener((code, msg) -> paid[0] = msg);
		BeldelinProxy.getInstance().purchase(activity, "Gems", 600, 1, "m1", (code, msg) -> paid[1] = code);
		// The first purchase waits for BeldeLinLoginDialog and dismisses it unpaid, which must
		// answer -1 and never call the success listener.
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof BeldeLinLoginDialog);
		ShadowDialog.getLatestDialog().dismiss();
		Host.await(() -> paid[1] != null);
		assertEquals(-1, paid[1]);
		assertNull(paid[0]);

		paid[1] = null;
		BeldelinProxy.getInstance().purchase(activity, "Gems", 600, 1, "m2", (code, msg) -> paid[1] = code);
		// Waits until the m2 order is stored and its dialog is showing, so the order id can be
		// looked up and paid before the dialog closes.
		Host.await(() -> BeldelinServer.orders.values().stream().anyMatch(o -> "m2".equals(o.get("cp_order_id")))
				&& ShadowDialog.getLatestDialog().isShowing());
		String orderId = BeldelinServer.orders.entrySet().stream()
				.filter(o -> "m2".equals(o.getValue().get("cp_order_id"))).findFirst().get().getKey();
		// Marks the order paid with amount 6.00 and 60 coins; closing the dialog must then give 0
		// and a success message whose data has pay_coins 60 and a history_id of "h" plus the order
		// id.
		BeldelinServer.markPaid(orderId, "6.00", "60");
		ShadowDialog.getLatestDialog().dismiss();
		Host.await(() -> paid[1] != null);
		assertEquals(0, paid[1]);
		JSONObject data = new JSONObject((String) paid[0]).getJSONObject("data");
		assertEquals("60", data.getString("pay_coins"));
		assertEquals("h" + orderId, data.getString("history_id"));
	}

	@Test
	public void exitWithoutAdapterAsksForTheGamesDialog() {
		Object[] exit = new Object[1];
		Activity activity = Host.activity();
		BeldelinProxy.getInstance().exit(activity, new Beldelin.ExitCallback() {
			@Override
			public void onComplete() {
				exit[0] = "complete";
			}

			@Override
			public void onNodialog() {
				exit[0] = "nodialog";
			}
		});
		// With no adapter, exit calls onNodialog before returning, leaving the exit dialog to the
		// game.
		assertEquals("nodialog", exit[0]);
	}

	@Test
	public void asyncRequestAnswersOffMainThreadOrReportsIOException() {
		Host.activity();
		Object[] got = new Object[2];
		Beldelin.RequestListener listener = new Beldelin.RequestListener() {
			@Override
			public void onComplete(String response) {
				got[0] = response;
				// Records whether the answer arrived on the main looper; the test expects false.
				got[1] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			public void onIOException(IOException e) {
				got[0] = e;
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				got[0] = e;
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				got[0] = e;
			}
		};
		Bundle params = new Bundle();
		params.putString("device_id", "d1");
		params.putString("act", "user.guestlogin");
		// The same guest-login params are sent by POST and then by GET, and both must return
		// retcode 0 off the main thread.
		for (String method : new String[] { "POST", "GET" }) {
			got[0] = null;
			Beldelin.asyncRequest("https://sdk.api." + Beldelin.getDomain() + "/", params, method, listener);
			Host.await(() -> got[0] != null);
			assertTrue(String.valueOf(got[0]), String.valueOf(got[0]).contains("\"retcode\":0"));
			assertEquals(false, got[1]);
		}
		got[0] = null;
		// A host under .invalid cannot resolve, so the answer must be an IOException.
		Beldelin.asyncRequest("https://nowhere.invalid/", params, "POST", listener);
		Host.await(() -> got[0] != null);
		assertTrue(got[0] instanceof IOException);
	}

	@Test
	public void utilHelpers() throws Exception {
		Activity activity = Host.activity("Beldelin.test", "v1");
		assertEquals("{\"uid\":\"42\",\"token\":\"t\"}", BeldelinUtil.listToJson(Arrays.asList("uid\":\"42", "token\":\"t")));
		assertEquals("42", BeldelinUtil.parseJson("{\"uid\":\"42\"}").getString("uid"));
		assertEquals("v1", BeldelinUtil.getMetadata(activity, "Beldelin.test"));
		assertNull(BeldelinUtil.getMetadata(activity, "Beldelin.missing"));
		// md5 answers the digest of the string as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BeldelinUtil.md5("abc"));
		String secret = BeldelinUtil.encryptByPublic("device-1", BeldelinUtil.RSA_PUBLICK_KEY);
		// BeldelinServer must decrypt what encryptByPublic made with the built-in public key back
		// to the input, so the two keys must belong together.
		assertEquals("device-1", BeldelinServer.decrypt(secret));
	}

	@Test
	public void dialogNegativeButtonMayKeepDialogOpen() {
		Activity activity = Host.activity();
		int[] clicks = new int[1];
		BeldelinDialog dialog = new BeldelinDialog(activity);
		dialog.setTitle("t");
		// false keeps the dialog open after the negative click: the listener runs once and the
		// dialog still shows, while the positive button closes it.
		dialog.setNegativeButton("details", false, (d, which) -> clicks[0]++);
		dialog.setPositiveButton("ok", null);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the posted click handling before the asserts check the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressDialogShownAndHidden() {
		Activity activity = Host.activity();
		// showProgressDialog must show a ProgressDialog, and hideProgressDialog must dismiss that
		// same instance.
		BeldelinToastUtil.showProgressDialog(activity, "", "loading");
		Object shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ProgressDialog && ((ProgressDialog) shown).isShowing());
		BeldelinToastUtil.hideProgressDialog();
		assertFalse(((ProgressDialog) shown).isShowing());
		assertNotNull(shown);
	}
}
