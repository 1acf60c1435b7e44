/*
 * Stand-in for the Facebook SDK's share dialog (outside this project). The dialog confirms: the
 * link is posted to the logged-in user's feed under a new post id. The last post's content is
 * kept for tests.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareDialog {
	/** The content of the last post (title, description, link, picture). */
	public static Bundle lastPost;

	private static final AtomicInteger nextPost = new AtomicInteger(1);

	/**
	 * The activity is ignored here; the real dialog is shown from it.
	 */
	public ShareDialog(Activity activity) {
	}

	/** Posts content; answers the post id, or null when no one is logged in. */
	public String show(Bundle content) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return null;
		}
		lastPost = content;
		return token.getUserId() + "_" + nextPost.getAndIncrement();
	}
}
