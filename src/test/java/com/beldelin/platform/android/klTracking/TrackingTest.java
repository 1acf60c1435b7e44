/*
 * Tests BeldelinTrackingUtills. With the th location it looks up the client IP and country, pings
 * a host from a task on the main looper and reports the result as an info.action event. It also
 * sends error reports as info.report events. PingNet's answer for a host that never responds is
 * checked separately. Reports are read from BeldelinServer.reports only after waiting, because
 * they arrive from other threads.
 */
package com.beldelin.platform.android.klTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	/**
	 * Waits until a report with this act and this value under key exists, then returns the first
	 * match.
	 */
	private static Map<String, String> report(String act, String key, String value) {
		Host.await(() -> BeldelinServer.reports.stream().anyMatch(r -> act.equals(r.get("act")) && value.equals(r.get(key))));
		return BeldelinServer.reports.stream().filter(r -> act.equals(r.get("act")) && value.equals(r.get(key))).findFirst().get();
	}

	@Test
	public void thLocationLooksUpIpPingsAndReports() throws Exception {
		Activity activity = Host.activity("Beldelin.location", "th");
		BeldelinProxy.getInstance().onResume(activity);
		BeldelinTrackingUtills tracker = BeldelinTrackingUtills.getInstance(activity);
		// The lookup runs in the background; both pingEntity being set and ip being filled show
		// that it has finished.
		Host.await(() -> BeldelinTrackingUtills.pingEntity != null && !tracker.ip.isEmpty());
		assertTrue(tracker.ip.startsWith("127."));
		assertEquals("ZZ", tracker.country);
		// The ping is scheduled on the main looper. Once it shows up there, advancing the looper
		// by one second runs it.
		Host.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Map<String, String> ping = report("info.action", "action", "ping");
		assertEquals("64", ping.get("amount"));
		assertTrue(Double.parseDouble(ping.get("action_value")) >= 0);
		assertEquals(tracker.ip, ping.get("ip"));
		assertEquals(BeldelinUtil.md5(BeldelinUtil.getAutoId(activity)), ping.get("auto_device_id"));

		int before = BeldelinServer.reports.size();
		// After the location changes to world, reportAction sends nothing. The short sleep gives a
		// report time to show up if one were sent.
		Beldelin.setLocation("world");
		tracker.reportAction("login", "1", "0");
		Thread.sleep(200);
		assertEquals(before, BeldelinServer.reports.size());

		tracker.reportError(activity, "login", "e");
		// Before any login, the error report carries an empty loginType.
		assertEquals("", report("info.report", "eventName", "login").get("loginType"));
		Object[] user = new Object[1];
		BeldelinProxy.getInstance().doLogin(activity, (code, msg, entity) -> user[0] = entity);
		Host.await(() -> user[0] != null);
		// After a guest login, getErrTag turns login into loginFailed, and the report carries the
		// device id, guest as loginType and the user's id.
		tracker.reportError(activity, tracker.getErrTag("login"), "timeout");
		Map<String, String> error = report("info.report", "eventName", "loginFailed");
		assertEquals(BeldelinUtil.getAutoId(activity), error.get("deviceId"));
		assertEquals("guest", error.get("loginType"));
		assertEquals(((BeldelinEntity) user[0]).getUserId(), error.get("uid"));
		// The success and cancel tags are also built from the event name, each adding its own
		// suffix.
		assertEquals("loginSucccessful", tracker.getSuccessTag("login"));
		assertEquals("loginCancel", tracker.getCancelTag("login"));
	}

	@Test
	public void pingWithoutAnswerLeavesTimeAndTtlEmpty() {
		// A host that never answers leaves both time and TTL as empty strings rather than null,
		// while a host that answers gets a TTL.
		PingNetEntity entity = PingNet.ping(new PingNetEntity("nowhere.invalid", 1, 500, new StringBuffer()));
		assertEquals("", entity.getPingTime());
		assertEquals("", entity.getPingTTL());
		assertFalse(PingNet.ping(new PingNetEntity("api.game.example", 1, 500, new StringBuffer())).getPingTTL().isEmpty());
	}
}
