package com.beldelin.smsy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;

import com.beldelin.test.Host;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

/**
 * The start (README, ./start): launches MainActivity on the Beldelin server stand-in with the
 * manifest's meta-data and the --meta key=value options (property start.args), then runs each line
 * of the file start.input as Unity and the player would: "Method arg ..." (UnityHost; onPause and
 * the other lifecycle names go through the system), "tap <button text>" (Allow or Deny answer a
 * permission request), "back", "broadcast <action> [key=number ...]". After each line it prints
 * what reached the screen; UnitySendMessage prints itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	Intent asking;
	final Map<String, Integer> denials = new HashMap<>();
	final Set<String> seen = new HashSet<>();
	public final List<Intent> started = new ArrayList<>();
	int toasts, dialogs, bars;
	boolean finishing;

	@Test
	public void run() throws Exception {
		List<String> meta = new ArrayList<>();
		String[] args = System.getProperty("start.args", "").trim().split("\\s+");
		for (int i = 0; i + 1 < args.length; i++)
			if (args[i].equals("--meta"))
				meta.addAll(Arrays.asList(args[++i].split("=", 2)));
		launch(meta.toArray(new String[0]));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input"))))
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				System.out.println("> " + line);
				run(line);
			}
	}

	/** Launches MainActivity with meta-data key, value, ... on top of the manifest's. */
	public Start launch(String... meta) throws Exception {
		Host.activity(meta);
		for (String name : new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
			PermissionInfo info = new PermissionInfo(); // the system's dangerous permissions
			info.name = name;
			info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
		}
		MainActivity.appconfig.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		report();
		return this;
	}

	/** Runs one input line, reports what it did and returns the call's result. */
	public Object run(String line) throws Exception {
		List<String> words = UnityHost.words(line);
		String name = words.remove(0);
		Object result = null;
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			top = dialog.isShowing() ? dialog : top;
		if (name.equals("tap") && asking != null && words.get(0).matches("Allow|Deny")) {
			String[] names = asking.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			int[] results = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				if (words.get(0).equals("Allow") && names[i].startsWith("android.permission."))
					shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
				else // after a first denial the system asks again and wants a rationale; after two, never
					shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], denials.merge(names[i], 1, Integer::sum) == 1);
				results[i] = activity.checkSelfPermission(names[i]);
			}
			shadowOf(activity).receiveResult(asking, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
			asking = null;
		} else if (name.equals("tap")) {
			if (top == null || !UnityHost.tap(top.getWindow().getDecorView(), String.join(" ", words)))
				System.out.println("no button " + String.join(" ", words));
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

	/** Lets background and main-thread work, services and due alarms run, then prints what reached the screen. */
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
			for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				if (seen.add("alarm " + alarm))
					System.out.println("alarm at " + new Date(alarm.triggerAtTime) + (alarm.interval > 0 ? " every " + alarm.interval + " ms " : " ")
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
			String text = "notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> " + UnityHost.describe(shadowOf(n.contentIntent).getSavedIntent());
			if (seen.add(text))
				System.out.println(text);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started.add(intent))
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				asking = intent;
				System.out.println("dialog | permission request " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " [Allow] [Deny]");
			} else
				System.out.println("activity " + UnityHost.describe(intent));
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (flags != bars)
			System.out.println("system bars " + ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? "hidden" : "shown"));
		bars = flags;
		if (activity.isFinishing() && !finishing)
			System.out.println("MainActivity finishing");
		finishing = activity.isFinishing();
	}

	/** Whether another thread runs the platform's or the server stand-in's code. */
	static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue())
				if (frame.getClassName().startsWith("com.beldelin.platform") || frame.getClassName().startsWith("com.beldelin.server"))
					return true;
		return false;
	}
}
