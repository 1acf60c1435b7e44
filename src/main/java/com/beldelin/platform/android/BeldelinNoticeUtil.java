/*
 * Handles a received push message in separate steps that callers invoke themselves. reportMsg
 * posts the message's fields to the push.report API in the background, showNotification posts a
 * system notification whose tap opens a link or the app, and callback, when set, lets the
 * foreground app take messages. Nothing here links these steps together, and the report's outcome
 * is only logged.
 */
package com.beldelin.platform.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Push messages: the report of a received message to the Beldelin server, the notification that
 * shows it, and the callback that takes it while the app is in the foreground.
 */
public class BeldelinNoticeUtil {
	private static final String TAG = "BeldelinNoticeUtil";

	public interface NoticeCallback {
		void onMessageRecived(String batchId, String ext, String appEvent);
	}

	/** Takes version-2 messages while the app runs in the foreground. */
	public static NoticeCallback callback;

	/** Tells the Beldelin server that the message with these fields arrived. */
	public static void reportMsg(Context context, Bundle params) {
		// Every outcome, body or error, is only logged; the caller is never told.
		Beldelin.asyncRequest(Beldelin.getApiUrl("push.report"), params, "POST", new Beldelin.RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(TAG, "report:" + response);
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinUtil.logd(TAG, "report:" + e);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinUtil.logd(TAG, "report:" + e);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinUtil.logd(TAG, "report:" + e);
			}
		});
	}

	/**
	 * Shows title and content. Tapping it opens href where one is given (old-format messages),
	 * else the app with the message's params as extras.
	 */
	public static void showNotification(Context context, String content, String href, String title, Bundle params) {
		Intent intent;
		if (!TextUtils.isEmpty(href)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
		} else {
			// Without href the app's launch intent is used, carrying the message params as extras
			// so the started activity can read them.
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			intent.putExtras(params);
		}
		// NEW_TASK is needed because the context given may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The current time modulo Integer.MAX_VALUE fits an int and serves as both request code
		// and notification id. Each notice therefore gets its own entry and intent instead of
		// replacing the last one; two notices in the same millisecond would share one.
		int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		// FLAG_UPDATE_CURRENT refreshes the extras if a pending intent with this id already
		// exists; FLAG_IMMUTABLE keeps others from changing it.
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(pending)
				.build();
		manager.notify(id, notification);
	}
}
