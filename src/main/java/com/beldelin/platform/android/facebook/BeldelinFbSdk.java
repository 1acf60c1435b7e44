/*
 * Wraps the Facebook SDK for the platform. instance initialises the SDK on every call and returns
 * a new wrapper bound to that activity. Each player action first goes through login, which reuses
 * the current access token or logs in through the activity. Share and game-request results reach
 * the listener on the calling thread, while the profile request runs on ThreadPool.
 */
package com.beldelin.platform.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.common.ThreadPool;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The platform's side of Facebook: the SDK set up with the app's Facebook id (meta-data
 * com.facebook.sdk.ApplicationId; without it {@link #instance} throws), and the player's feed
 * posts, game requests, profile and logout. A call logs the player in first when no one is.
 */
public class BeldelinFbSdk {
	private final Activity activity;

	private BeldelinFbSdk(Activity activity) {
		this.activity = activity;
	}

	public static BeldelinFbSdk instance(Activity activity) {
		FacebookSdk.sdkInitialize(activity);
		return new BeldelinFbSdk(activity);
	}

	private AccessToken login() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// The cached token is reused when present; otherwise LoginManager logs in through the
		// activity and its token is returned.
		return token != null ? token : LoginManager.getInstance().logIn(activity);
	}

	/** Posts the link to the player's feed; the listener gets 0 and the post id. */
	public void publishFeed(String title, String desc, String link, String picture, Beldelin.DialogListener listener) {
		login();
		Bundle content = new Bundle();
		content.putString("title", title);
		content.putString("description", desc);
		content.putString("link", link);
		content.putString("picture", picture);
		String postId = new ShareDialog(activity).show(content);
		// When no post id comes back, the listener gets -1 with the text share failed.
		if (postId == null) {
			listener.onComplete(-1, "share failed");
		} else {
			listener.onComplete(0, postId);
		}
	}

	/** Sends a game request to the friends the player picks. */
	public void sendRequest(String message, String title, Beldelin.FbInviteListener listener) {
		login();
		GameRequestDialog.Result result;
		try {
			result = new GameRequestDialog(activity).show(message, title);
		} catch (IllegalArgumentException e) {
			listener.onError(e.getMessage());
			return;
		}
		// A null result without an exception is reported as a cancel.
		if (result == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("requst_id", result.getRequestId());
		// Recipients are copied into an ArrayList because putStringArrayList only takes that type.
		values.putStringArrayList("request_recipients", new ArrayList<String>(result.getRequestRecipients()));
		listener.onSuccess(values);
	}

	/** The player's Facebook profile as JSON text, answered on a worker thread. */
	public void getUserInfos(final Beldelin.RequestListener listener) {
		// The token is taken on the caller's thread and captured for the worker. Both the profile
		// text and an IOException are delivered on the worker thread, not the main thread.
		final AccessToken token = login();
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(GraphRequest.me(token).toString());
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		});
	}

	public void logout() {
		LoginManager.getInstance().logOut();
	}
}
