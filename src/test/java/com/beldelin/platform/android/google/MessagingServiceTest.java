/*
 * Drives MessagingService with crafted remote messages while Robolectric reports the app process
 * as foreground or cached. In the background, version-2 messages are saved to the push_data
 * preferences under their batch id, reported to the server as push.report and shown as a
 * notification. In the foreground they go to BeldelinNoticeUtil.callback and no notification is
 * shown. Messages with no version use title, text and href, and they obey the static receive
 * switch.
 */
package com.beldelin.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
	/**
	 * The field keeps the service that received the last message, so shown() reads that same
	 * instance's notification manager.
	 */
	private MessagingService service;

	private void receive(boolean foreground, String... keyValues) {
		Activity activity = Host.activity();
		BeldelinProxy.getInstance().onResume(activity);
		Context app = activity.getApplicationContext();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// The process list is replaced with one entry for this package. Its importance is the only
		// thing that differs between foreground and background runs.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		Map<String, String> data = new HashMap<>();
		// The arguments are read two at a time as key and value, so an even count is expected.
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put(keyValues[i], keyValues[i + 1]);
		}
		// Each call sets up a new service through Robolectric before it delivers the message.
		service = Robolectric.setupService(MessagingService.class);
		service.onMessageReceived(new RemoteMessage("push", data));
	}

	private Notification shown() {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first notification posted, or null if none were posted.
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void versionTwoInBackgroundIsStoredReportedAndShown() {
		receive(false, "version", "2", "batch_id", "b7", "t", "99", "sign", "s", "title", "Sale", "body", "50% off", "ext", "x");
		// The stored string holds the body as a key=value pair; only that pair is checked.
		assertTrue(service.getSharedPreferences("push_data", 0).getString("b7", "").contains("body=50% off"));
		// Reports arrive asynchronously, so the test waits for one with this batch id before
		// reading it.
		Host.await(() -> BeldelinServer.reports.stream().anyMatch(r -> "b7".equals(r.get("batchId"))));
		Map<String, String> report = BeldelinServer.reports.stream().filter(r -> "b7".equals(r.get("batchId"))).findFirst().get();
		assertEquals("push.report", report.get("act"));
		assertEquals("99", report.get("t"));
		// The message has no pid, so this value is added on the way to the server.
		assertEquals("1001", report.get("pid"));
		assertEquals("Sale", shadowOf(shown()).getContentTitle());
		assertEquals("50% off", shadowOf(shown()).getContentText());
	}

	@Test
	public void versionTwoInForegroundGoesToCallbackInstead() {
		String[] got = new String[3];
		// The callback is static, so it is cleared straight after receive to keep it out of other
		// tests.
		BeldelinNoticeUtil.callback = (batchId, ext, appEvent) -> {
			got[0] = batchId;
			got[1] = ext;
			got[2] = appEvent;
		};
		receive(true, "version", "2", "batch_id", "b8", "ext", "e", "app_event", "open_shop", "title", "T", "body", "B");
		BeldelinNoticeUtil.callback = null;
		assertEquals("b8", got[0]);
		assertEquals("e", got[1]);
		assertEquals("open_shop", got[2]);
		// Foreground delivery goes only to the callback and posts no notification.
		assertNull(shown());
	}

	@Test
	public void oldFormatShowsTextUnlessReceivingIsOff() {
		// Old-format messages use text in place of body. Their href becomes the data of the
		// notification's content intent.
		receive(false, "title", "Hello", "text", "World", "href", "https://game.example/news");
		assertEquals("World", shadowOf(shown()).getContentText());
		assertEquals("https://game.example/news", shadowOf(shown().contentIntent).getSavedIntent().getDataString());

		// With receiving switched off, the second message posts nothing, so the first
		// notification's text is still what shown() finds. The switch is turned back on at once so
		// that later tests receive normally.
		MessagingService.setIsReceiverMsg(false);
		receive(false, "title", "Hello", "text", "Again");
		MessagingService.setIsReceiverMsg(true);
		assertEquals("World", shadowOf(shown()).getContentText());
	}
}
