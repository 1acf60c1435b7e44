/*
 * Stand-in for the Facebook SDK's game request dialog (outside this project). The friends the user
 * picks are the ones a test names in nextRecipients; with none picked the dialog is cancelled. A
 * request without a message fails, as the SDK's does. The last request is kept for tests.
 */
package com.facebook.share.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class GameRequestDialog {
	/** Test-only: the friends picked in the next dialog. */
	public static List<String> nextRecipients;
	/** Message and title of the last request sent. */
	public static String[] lastRequest;

	private static final AtomicLong nextRequest = new AtomicLong(500000000000000L);

	public static final class Result {
		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	public GameRequestDialog(Activity activity) {
	}

	/** Sends the request to the friends picked; null when the user cancels. */
	public Result show(String message, String title) {
		if (message == null || message.isEmpty()) {
			throw new IllegalArgumentException("Message must be specified at GameRequestContent creation");
		}
		// The picks come from nextRecipients, which one call uses up; the real dialog lets the
		// user choose and answers through a callback.
		List<String> picked = nextRecipients;
		nextRecipients = null;
		if (picked == null || picked.isEmpty()) {
			return null;
		}
		lastRequest = new String[] { message, title };
		return new Result(String.valueOf(nextRequest.incrementAndGet()), new ArrayList<String>(picked));
	}
}
