/*
 * Robolectric tests drive Beldelin's Facebook entry points from an activity whose meta-data
 * carries a Facebook application id, then check what reaches the listeners and the Facebook SDK
 * classes. Every listener writes into the shared got array. Each test therefore reads got[0] right
 * after the call, reads got[1] as well for the feed callback, or polls with Host.await when the
 * answer comes later. JUnit creates a new instance for each test, so got starts empty every time.
 */
package com.beldelin.platform.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.test.Host;
import com.facebook.AccessToken;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Slot 0 holds the latest answer of whichever listener fired, and only the feed-post callback
	 * writes slot 1. The listeners overwrite slot 0, so a test that makes two calls must check it
	 * between them.
	 */
	final Object[] got = new Object[2];

	final Beldelin.FbInviteListener invite = new Beldelin.FbInviteListener() {
		@Override
		public void onSuccess(Bundle values) {
			got[0] = values;
		}

		@Override
		public void onError(String error) {
			got[0] = "error";
		}

		@Override
		public void onCancel() {
			got[0] = "cancel";
		}
	};

	final Beldelin.RequestListener info = new Beldelin.RequestListener() {
		@Override
		public void onComplete(String response) {
			got[0] = response;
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

	/**
	 * The key and value pair become the activity's meta-data. Without this application id,
	 * facebookNeedsTheAppsFacebookId expects an IllegalStateException.
	 */
	private Activity app() {
		return Host.activity("com.facebook.sdk.ApplicationId", "1234567890");
	}

	@Test
	public void feedPostGoesToThePlayersFeed() {
		Beldelin.facebookPublishFeed(app(), "Title", "Desc", "https://game.example/", "https://game.example/p.png",
				(code, msg) -> {
					got[0] = code;
					got[1] = msg;
				});
		assertEquals(0, got[0]);
		// The returned post id must begin with the current user's id and an underscore, which ties
		// the post to the logged-in account.
		assertTrue(((String) got[1]).startsWith(AccessToken.getCurrentAccessToken().getUserId() + "_"));
		assertEquals("1234567890", AccessToken.getCurrentAccessToken().getApplicationId());
		// The recorded post's link must be the URL passed as the third argument.
		assertEquals("https://game.example/", ShareDialog.lastPost.getString("link"));
	}

	@Test
	public void inviteAnswersPickedRecipients() {
		// Two picked recipients must come back unchanged under request_recipients.
		GameRequestDialog.nextRecipients = Arrays.asList("111", "222");
		Beldelin.facebookSendRequest(app(), "Join me", "Invite", invite);
		Bundle values = (Bundle) got[0];
		assertEquals(Arrays.asList("111", "222"), values.getStringArrayList("request_recipients"));
		// Only the presence of the id is checked, not its value.
		assertTrue(values.getString("requst_id").length() > 0);
	}

	@Test
	public void inviteWithoutFriendsCancelsAndWithoutMessageFails() {
		Activity activity = app();
		// With no recipients picked, the request ends in onCancel.
		Beldelin.facebookSendRequest(activity, "Join me", "Invite", invite);
		assertEquals("cancel", got[0]);
		GameRequestDialog.nextRecipients = Arrays.asList("111");
		// A recipient is picked this time, but the empty message alone makes the request fail with
		// onError.
		Beldelin.facebookSendRequest(activity, "", "Invite", invite);
		assertEquals("error", got[0]);
	}

	@Test
	public void userInfoIsTheDevicesUserAgainAfterLogout() throws Exception {
		Activity activity = app();
		Beldelin.facebookGetUserInfos(activity, info);
		// The user-info answer arrives asynchronously, so the test polls until slot 0 is filled.
		Host.await(() -> got[0] != null);
		String id = new JSONObject((String) got[0]).getString("id");
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), id);
		Beldelin.facebookLogout(activity);
		assertNull(AccessToken.getCurrentAccessToken());
		// Clearing the slot makes the second await wait for the new answer and not match the old
		// one.
		got[0] = null;
		Beldelin.facebookGetUserInfos(activity, info);
		Host.await(() -> got[0] != null);
		// The access token is now null, yet the second request must still return the same user id.
		assertEquals(id, new JSONObject((String) got[0]).getString("id"));
	}

	@Test(expected = IllegalStateException.class)
	public void facebookNeedsTheAppsFacebookId() {
		// Host.activity() with no keys has no Facebook application id, so even logout is expected
		// to throw.
		Beldelin.facebookLogout(Host.activity());
	}
}
