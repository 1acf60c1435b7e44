package com.beldelin.smsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;

import com.beldelin.platform.android.common.ThreadPool;
import com.beldelin.test.Host;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start (README, ./start): MainActivity on the server stand-in with the manifest's meta-data
 * and the --meta key=value options (property start.args); each line of the file start.input is run
 * as Unity and the player would, then what reached the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final AtomicInteger tasks = new AtomicInteger();
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public final List<Intent> started = new ArrayList<>();
	Intent asking;
	final Map<String, Integer> denials = new HashMap<>();
	final Set<String> seen = new HashSet<>();
	int toasts, dialogs, bars;

	@Test
	public void run() throws Exception {
		List<String> meta = new ArrayList<>();
		for (String option : System.getProperty("start.args", "").split("--meta"))
			if (option.contains("="))
				meta.addAll(Arrays.asList(option.trim().split("=", 2)));
		launch(meta.toArray(new String[0]));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input"))))
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				run(line);
			}
	}

	/** Launches MainActivity with meta-data key, value, ... over the manifest's. */
	public Start launch(String... meta) throws Exception {
		Host.activity(meta);
		for (String name : new String[] {"RECORD_AUDIO", "READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE"}) {
			PermissionInfo info = new PermissionInfo(); // dangerous, as the system defines them
			info.name = "android.permission." + name;
			info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
		}
		Field pool = ThreadPool.class.getDeclaredField("executor"); // counts the platform's tasks for report
		pool.setAccessible(true);
		pool.set(ThreadPool.INSTANCE, new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
			public void execute(Runnable task) {
				tasks.incrementAndGet();
				super.execute(task);
			}

			protected void afterExecute(Runnable task, Throwable thrown) {
				tasks.decrementAndGet();
			}
		});
		MainActivity.appconfig.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		report();
		return this;
	}

	/**
	 * Runs "Method arg ..." (UnityHost; lifecycle names go through the system), "tap <button>"
	 * (Allow or Deny answer a permission request), "back" or "broadcast <action> [key=number ...]";
	 * reports and returns the call's result.
	 */
	public Object run(String line) throws Exception {
		List<String> words = UnityHost.words(line);
		String name = words.remove(0), text = String.join(" ", words);
		Object result = null;
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			top = dialog.isShowing() ? dialog : top;
		if (name.equals("tap") && asking != null && text.matches("Allow|Deny")) {
			String[] names = asking.getStringArrayExtra(NAMES);
			int[] results = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				if (text.equals("Allow") && names[i].startsWith("android.permission."))
					shadowOf(activity.getApplication()).grantPermissions(names[i]);
				else // after one denial the system asks again and wants a rationale, after two never
					shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], denials.merge(names[i], 1, Integer::sum) == 1);
				results[i] = activity.checkSelfPermission(names[i]);
			}
			shadowOf(activity).receiveResult(asking, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
			asking = null;
		} else if (name.equals("tap")) {
			if (top == null || !UnityHost.tap(top.getWindow().getDecorView(), text))
				System.out.println("no button " + text);
		} else if (name.equals("back")) {
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
				if (top != null)
					top.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
				else
					activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		} else if (name.equals("broadcast")) {
			Intent intent = new Intent(words.remove(0));
			for (String extra : words)
				intent.putExtra(extra.split("=")[0], Integer.parseInt(extra.split("=")[1]));
			activity.sendBroadcast(intent);
		} else if (name.matches("on(Start|Restart|Resume|Pause|Stop|Destroy)"))
			ActivityController.class.getMethod(name.substring(2).toLowerCase()).invoke(controller);
		else
			result = UnityHost.call(activity, name, words);
		report();
		return result;
	}

	/** Lets background and main-thread work, services and due alarms run; prints what reached the screen. */
	public void report() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (int quiet = 0, round = 0; quiet < 30 && round < 3000; round++) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; busy = true) {
				System.out.println("service " + UnityHost.describe(intent));
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				if (seen.add("alarm " + alarm))
					System.out.println("alarm at " + new Date(alarm.triggerAtTime) + " every " + alarm.interval + " ms "
							+ UnityHost.describe(shadowOf(alarm.operation).getSavedIntent()));
				if (alarm.triggerAtTime <= System.currentTimeMillis()) {
					busy = true;
					alarms.cancel(alarm.operation);
					alarm.operation.send();
				}
			}
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(busy ? 5 : 1);
		}
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogs < shown.size(); dialogs++)
			System.out.println("dialog" + UnityHost.describe(shown.get(dialogs)));
		for (StatusBarNotification sbn : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Notification n = sbn.getNotification();
			String text = "notification " + sbn.getId() + ": " + n.extras.get(Notification.EXTRA_TITLE) + " | "
					+ n.extras.get(Notification.EXTRA_TEXT) + " -> " + UnityHost.describe(shadowOf(n.contentIntent).getSavedIntent());
			if (seen.add(text))
				System.out.println(text);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started.add(intent))
			if (intent.hasExtra(NAMES)) {
				asking = intent;
				System.out.println("dialog | permission request " + Arrays.toString(intent.getStringArrayExtra(NAMES)) + " [Allow] [Deny]");
			} else
				System.out.println("activity " + UnityHost.describe(intent));
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (flags != bars)
			System.out.println("system bars " + ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? "hidden" : "shown"));
		bars = flags;
		if (activity.isFinishing() && seen.add("finishing"))
			System.out.println("MainActivity finishing");
	}

	/** Whether a platform task is pending or another thread runs the platform's or the server's code. */
	static boolean working() {
		if (tasks.get() > 0)
			return true;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue())
				if (frame.getClassName().matches("com\\.beldelin\\.(platform|server)\\..*"))
					return true;
		return false;
	}
}
