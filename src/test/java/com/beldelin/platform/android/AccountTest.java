/*
 * Checks phone and email binding, account transfer by user code and inherit password, and the user
 * center page by calling Beldelin against BeldelinServer, whose codes and users maps the tests
 * read directly. Every asynchronous answer lands in the shared got array, and each step clears the
 * slot it waits on before its call, so an answer left over from an earlier step cannot satisfy
 * Host.await.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Slot 0 holds the answer code or data and is the slot waited on; slots 1 and 2 keep the
	 * message and the bitmap.
	 */
	final Object[] got = new Object[3];

	private Activity login() {
		Activity activity = Host.activity();
		got[0] = null;
		Beldelin.appLogin(activity, (code, msg, entity) -> got[0] = code);
		Host.await(() -> got[0] != null);
		return activity;
	}

	/** Runs call with a listener that keeps code and message; answers the code. */
	private int call(Consumer<Beldelin.DialogListener> call) {
		got[0] = null;
		call.accept((code, msg) -> {
			got[1] = msg;
			// The code is stored after the message, so once Host.await sees slot 0 the message is
			// already in place.
			got[0] = code;
		});
		Host.await(() -> got[0] != null);
		return (Integer) got[0];
	}

	@Test
	public void phoneBindsOnlyWithTheCodeSentToIt() {
		Activity activity = login();
		assertEquals(0, call(l -> Beldelin.getMobileCode(activity, "819012345678", l)));
		String sent = BeldelinServer.codes.get("819012345678");
		// The sent code with a digit appended must be refused with 1004 and leave the phone
		// unbound.
		assertEquals(1004, call(l -> Beldelin.bindMobilephone("819012345678", sent + "1", l)));
		assertFalse(BeldelinUtil.isBindingPhoneForGame());
		assertEquals(0, call(l -> Beldelin.bindMobilephone("819012345678", sent, l)));
		assertTrue(BeldelinUtil.isBindingPhoneForGame());
		assertEquals("819012345678", BeldelinServer.users.get(Beldelin.getUname()).get("phone"));
	}

	@Test
	public void emailCodeNeedsLoginThenBindsAddress() {
		Host.activity();
		// Asked before login, the email code is refused with 1001.
		assertEquals(1001, call(l -> Beldelin.getEmailCode("a@mail.example", l)));
		login();
		assertEquals(0, call(l -> Beldelin.getEmailCode("a@mail.example", l)));
		// An empty code is refused with the same 1004 that a wrong code gets.
		assertEquals(1004, call(l -> Beldelin.bindEmail("a@mail.example", "", l)));
		assertEquals(0, call(l -> Beldelin.bindEmail("a@mail.example", BeldelinServer.codes.get("a@mail.example"), l)));
		assertTrue(BeldelinUtil.isBindingEmailForGame());
		assertFalse(BeldelinUtil.isBindingPhoneForGame());
	}

	@Test
	public void userCodeAndInheritPasswordMoveAccountToFreshInstall() {
		Activity activity = login();
		String uid = Beldelin.getUserId();
		Beldelin.getUserCode(activity, (code, msg, bitmap) -> {
			got[1] = msg;
			got[2] = bitmap;
		});
		// Waits on slot 2, the bitmap, because this listener never fills slot 0.
		Host.await(() -> got[2] != null);
		String userCode = (String) got[1];
		assertEquals(BeldelinServer.users.get(Beldelin.getUname()).get("usercode"), userCode);
		Bitmap bitmap = (Bitmap) got[2];
		assertEquals(80, bitmap.getHeight());
		assertTrue(bitmap.getWidth() > 40);

		got[0] = null;
		Beldelin.getInheritPwd(activity, userCode, (code, msg, data) -> got[0] = data.getData());
		Host.await(() -> got[0] != null);
		String password = (String) got[0];

		// Clearing the saved preferences makes the next activity start with no saved login, so a
		// matching user id can only come from the inherit step.
		activity.getSharedPreferences(BeldelinUtil.PREFS, 0).edit().clear().commit();
		Activity fresh = Host.activity();
		got[0] = null;
		Beldelin.setInheritByPwd(fresh, password, userCode, (code, msg, entity) -> got[0] = code);
		Host.await(() -> got[0] != null);
		assertEquals(0, got[0]);
		assertEquals(uid, Beldelin.getUserId());
	}

	@Test
	public void inheritRefusesOthersCodeAndWrongPassword() {
		Activity activity = login();
		String uid = Beldelin.getUserId();
		got[0] = null;
		// "1" is not this user's code, which gives 1005; with it and a wrong password
		// setInheritByPwd gives 1006, and the logged-in user stays the same.
		Beldelin.getInheritPwd(activity, "1", (code, msg, data) -> got[0] = code);
		Host.await(() -> got[0] != null);
		assertEquals(1005, got[0]);
		got[0] = null;
		Beldelin.setInheritByPwd(activity, "wrong", "1", (code, msg, entity) -> got[0] = code);
		Host.await(() -> got[0] != null);
		assertEquals(1006, got[0]);
		assertEquals(uid, Beldelin.getUserId());
	}

	@Test
	public void userCenterShowsTheUsersPage() throws Exception {
		Activity activity = login();
		Beldelin.showUserCenter(activity, (code, url) -> {
			got[1] = url;
			got[0] = code;
		});
		// Cleared after showUserCenter returns, so the wait below passes only on a code delivered
		// once the dialog is dismissed.
		got[0] = null;
		ShadowDialog.getLatestDialog().dismiss();
		Host.await(() -> got[0] != null);
		assertEquals(0, got[0]);
		// The page is fetched with GET and must contain the user's name to prove it belongs to
		// that user.
		assertTrue(BeldelinUtil.openUrl((String) got[1], "GET", null, "").contains(Beldelin.getUname()));
	}
}
