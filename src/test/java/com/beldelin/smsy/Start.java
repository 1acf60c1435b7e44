/*
 * Drives MainActivity from a script under Robolectric and prints what reached the screen after
 * each step. The Runner picks the Application class from start.args before the test starts. run()
 * then parses the --meta options, calls launch(), and feeds each non-blank, non-# line of the
 * start.input file to run(String); every launch and every line ends in report(). launch() swaps
 * the platform's ThreadPool executor for one that counts unfinished tasks in the static tasks
 * counter, which working() reads so report() knows when background work has settled. Fields such
 * as toasts, bars, logs, seen and described remember what was already printed, so each report
 * prints only what changed.
 */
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
import com.beldelin.platform.android.google.MessagingService;
import com.beldelin.test.Host;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.*;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start (README, ./start): MainActivity on the server stand-in with the manifest's meta-data
 * and the options of property start.args (--meta key=value, --application, --launch); each line
 * of the file start.input is run as soon as it is read, as Unity and the player would, then what
 * reached the screen is printed.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures the app draws (the user code) as a device draws them
public class Start {
	/**
	 * Extra key under which a permission-request Intent carries the permission names; report()
	 * spots requests by it and the Allow/Deny answer sends the names back under it.
	 */
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	/**
	 * Platform tasks submitted but not yet finished; static because working() is static.
	 */
	static final AtomicInteger tasks = new AtomicInteger();
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	/**
	 * Every activity Intent report() drained, permission requests included.
	 */
	public final List<Intent> started = new ArrayList<>();
	/**
	 * The permission request waiting for tap Allow or Deny; null when none is pending.
	 */
	Intent asking;
	/**
	 * Denials so far per permission, which decide the rationale flag of the next denial.
	 */
	final Map<String, Integer> denials = new HashMap<>();
	/**
	 * Keys of alarms, notifications, closed dialogs and finishing already printed, so each prints
	 * once.
	 */
	final Set<String> seen = new HashSet<>();
	/**
	 * Last printed description of each dialog; a different description prints it again.
	 */
	final Map<Dialog, String> described = new HashMap<>();
	/**
	 * Toast count, system UI flags and ShadowLog position as of the last report, so only newer
	 * ones print.
	 */
	int toasts, bars, logs;
	/**
	 * Milliseconds added by wait lines; report() adds them to the wall clock to decide which
	 * alarms are due.
	 */
	long waited;
	/**
	 * Class name given by --launch, or null.
	 */
	String launcher;

	/** Runs the app on the Application class that option --application names, as a channel's manifest would. */
	public static class Runner extends RobolectricTestRunner {
		/**
		 * The option is read from system properties here because the injector is built before any
		 * test instance exists.
		 */
		public Runner(Class<?> test) throws Exception {
			super(test, defaultInjector().bind(GlobalConfigProvider.class, application(option("application"))).build());
		}

		/**
		 * Without --application the builder's default application stays; a named class that is not
		 * an Application fails asSubclass with ClassCastException.
		 */
		static GlobalConfigProvider application(String name) throws ClassNotFoundException {
			Config.Builder config = new Config.Builder();
			if (name != null)
				config.setApplication(Class.forName(name).asSubclass(Application.class));
			Config built = config.build();
			return () -> built;
		}
	}

	/** The value of option --name in start.args, or null. */
	static String option(String name) {
		// Takes the non-space run after --name and one or more spaces; for start.args "--launch
		// a.B --meta x=1", option("launch") gives "a.B".
		Matcher m = Pattern.compile("--" + name + " +(\\S+)").matcher(System.getProperty("start.args", ""));
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void run() throws Exception {
		List<String> meta = new ArrayList<>();
		// Splitting on "--" gives chunks like "meta k=v "; each adds key and value split at the
		// first = only, so a value may itself contain =.
		for (String option : System.getProperty("start.args", "").split("--"))
			if (option.startsWith("meta "))
				meta.addAll(Arrays.asList(option.substring(5).trim().split("=", 2)));
		// Read before launch(), which uses it to decide whether a launcher Activity starts first.
		launcher = option("launch");
		launch(meta.toArray(new String[0]));
		// Blank lines and lines with # in the first column are skipped; each other line is echoed
		// with "> " before its effects print.
		try (BufferedReader input = Files.newBufferedReader(Paths.get(System.getProperty("start.input")))) {
			for (String line; (line = input.readLine()) != null; )
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					System.out.println("> " + line);
					run(line);
				}
		}
	}

	/** Launches MainActivity with meta-data key, value, ... over the manifest's. */
	public Start launch(String... meta) throws Exception {
		// Host.activity resets the platform statics and writes the meta-data first, so
		// MainActivity below starts with them.
		Host.activity(meta);
		for (String name : new String[] {"RECORD_AUDIO", "READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE"}) {
			PermissionInfo info = new PermissionInfo(); // dangerous, as the system defines them
			info.name = "android.permission." + name;
			// Registered with dangerous protection level so the package manager reports these as
			// runtime permissions.
			info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
		}
		// execute increments tasks and afterExecute decrements it, so a task counts from
		// submission until it returns or throws; with no core threads and a SynchronousQueue, each
		// task gets a new thread when none is idle.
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
		// appconfig is static, so what an earlier launch loaded would otherwise still be there.
		MainActivity.appconfig.clear();
		Intent intent = null;
		// The launcher is set up and the looper idled so it starts MainActivity; that started
		// Intent then builds MainActivity, so its extras reach it.
		if (launcher != null) { // a channel build's launcher first; MainActivity as it starts it
			Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup();
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("activity " + UnityHost.describe(intent));
		}
		// setup() runs the lifecycle through resume; report() then drains what startup did.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		report();
		return this;
	}

	/**
	 * Runs "Method arg ..." (UnityHost; lifecycle names go through the system), "tap <button or
	 * clickable text>" (Allow or Deny answer a permission request), "back", "broadcast <action>
	 * [key=number ...]", "wait <ms>" or "push key=value ..." (a Firebase message to MessagingService,
	 * the app in the foreground while MainActivity is resumed); reports and returns the call's result.
	 */
	public Object run(String line) throws Exception {
		// The first word is the command; the rest, joined back, is the text for tap and wait.
		List<String> words = UnityHost.words(line);
		String name = words.remove(0), text = String.join(" ", words);
		Object result = null;
		Dialog top = null;
		// The last dialog in the shown list that is still showing becomes the target of tap and
		// back.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			top = dialog.isShowing() ? dialog : top;
		if (name.equals("tap") && asking != null && text.matches("Allow|Deny")) {
			String[] names = asking.getStringArrayExtra(NAMES);
			int[] results = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				// Allow grants only names starting with android.permission.; anything else counts
				// a denial, the first one turning the rationale flag on and later ones off, e.g.
				// Deny twice on RECORD_AUDIO gives merge results 1 then 2, so flags true then
				// false.
				if (text.equals("Allow") && names[i].startsWith("android.permission."))
					shadowOf(activity.getApplication()).grantPermissions(names[i]);
				else // after one denial the system asks again and wants a rationale, after two never
					shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], denials.merge(names[i], 1, Integer::sum) == 1);
				// Each result is read back from checkSelfPermission, so a name Allow did not grant
				// reports its existing state.
				results[i] = activity.checkSelfPermission(names[i]);
			}
			// Delivered as the system's permission activity would, as a result to the request
			// Intent; asking is cleared so a further tap goes to dialogs.
			shadowOf(activity).receiveResult(asking, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
			asking = null;
		} else if (name.equals("tap")) {
			// With no dialog showing, or no view matching the text, only a note prints.
			if (top == null || !UnityHost.tap(top.getWindow().getDecorView(), text))
				System.out.println("no button " + text);
		} else if (name.equals("back")) {
			// Both actions go to the same target, so each back is a full down-up press.
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
				if (top != null)
					top.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
				else
					activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		} else if (name.equals("broadcast")) {
			// The first word is the action; each further word must be key=number, put as an int
			// extra, and a non-number throws NumberFormatException.
			Intent intent = new Intent(words.remove(0));
			for (String extra : words)
				intent.putExtra(extra.split("=")[0], Integer.parseInt(extra.split("=")[1]));
			activity.sendBroadcast(intent);
		} else if (name.equals("wait")) {
			// Looper time advances by the amount and waited records it for report()'s alarm check;
			// after wait 60000, alarms up to a minute past now are due.
			waited += Long.parseLong(text);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(text)));
		} else if (name.equals("push")) {
			Map<String, String> data = new HashMap<>();
			// Each word is split at the first =; a word without = throws
			// ArrayIndexOutOfBoundsException.
			for (String pair : words)
				data.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
			// The process list holds only the app, foreground only while MainActivity is resumed,
			// so MessagingService sees the app state a device would report.
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
			process.processName = activity.getPackageName();
			process.importance = activity.isResumed() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
			MessagingService service = Robolectric.setupService(MessagingService.class);
			// Submitted through ThreadPool so it counts in tasks and report() waits for it.
			ThreadPool.INSTANCE.addTask(() -> service.onMessageReceived(new RemoteMessage("push", data)));
		} else if (name.matches("on(Start|Restart|Resume|Pause|Stop|Destroy)"))
			ActivityController.class.getMethod(name.substring(2).toLowerCase()).invoke(controller);
		else
			result = UnityHost.call(activity, name, words);
		// Runs after every command, including a tap that found no button.
		report();
		return result;
	}

	/** Lets background and main-thread work, services and due alarms run; prints what reached the screen. */
	public void report() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Stops after 30 rounds in a row found nothing to do, or after 3000 rounds; a quiet round
		// sleeps 1 ms, so settling takes at least about 30 ms.
		for (int quiet = 0, round = 0; quiet < 30 && round < 3000; round++) {
			// busy is judged before idling, so a round that finds pending messages or working()
			// resets the quiet count.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
			shadowOf(Looper.getMainLooper()).idle();
			// Each started service is created and given one start command with start id 1, and
			// marks the round busy.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; busy = true) {
				System.out.println("service " + UnityHost.describe(intent));
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
			// An alarm due by wall clock plus waited is cancelled before its PendingIntent is
			// sent, so even with an interval it fires once unless the app schedules it again.
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				if (seen.add("alarm " + alarm))
					System.out.println("alarm at " + new Date(alarm.triggerAtTime) + " every " + alarm.interval + " ms "
							+ UnityHost.describe(shadowOf(alarm.operation).getSavedIntent()));
				if (alarm.triggerAtTime <= System.currentTimeMillis() + waited) {
					busy = true;
					alarms.cancel(alarm.operation);
					alarm.operation.send();
				}
			}
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(busy ? 5 : 1);
		}
		// Only the newest toast prints, even if several were shown since the last report.
		if (ShadowToast.shownToastCount() > toasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		// A dialog prints when first seen, again when its description changes, and once more when
		// it stops showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) { // each dialog as shown, changed and closed
			String text = UnityHost.describe(dialog);
			if (!text.equals(described.put(dialog, text)))
				System.out.println("dialog" + text);
			if (!dialog.isShowing() && seen.add("closed " + dialog))
				System.out.println("dialog closed" + text);
		}
		// logs indexes the tag's list, so each entry is looked at once across reports.
		for (List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("zyx"); logs < log.size(); logs++)
			if (log.get(logs).msg.startsWith("dopay onComplete")) // the game's answer to a purchase
				System.out.println("log " + log.get(logs).msg);
		// An identical line prints once, so an update to a notification prints only when its id,
		// title, text or target changes.
		for (StatusBarNotification sbn : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Notification n = sbn.getNotification();
			String text = "notification " + sbn.getId() + ": " + n.extras.get(Notification.EXTRA_TITLE) + " | "
					+ n.extras.get(Notification.EXTRA_TEXT) + " -> " + UnityHost.describe(shadowOf(n.contentIntent).getSavedIntent());
			if (seen.add(text))
				System.out.println(text);
		}
		// All started activities are drained into started; one with the names extra becomes the
		// pending request instead of printing as an activity.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started.add(intent))
			if (intent.hasExtra(NAMES)) {
				asking = intent;
				System.out.println("dialog | permission request " + Arrays.toString(intent.getStringArrayExtra(NAMES)) + " [Allow] [Deny]");
			} else
				System.out.println("activity " + UnityHost.describe(intent));
		// Any flag change prints, but only the fullscreen flag decides hidden versus shown.
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (flags != bars)
			System.out.println("system bars " + ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? "hidden" : "shown"));
		bars = flags;
		// Prints once per Start, even across relaunches.
		if (activity.isFinishing() && seen.add("finishing"))
			System.out.println("MainActivity finishing");
	}

	/** Whether a platform task is pending or another thread runs the platform's or the server's code. */
	static boolean working() {
		// A task still pending on the counting executor settles it at once.
		if (tasks.get() > 0)
			return true;
		// Otherwise any other thread with a com.beldelin.platform or com.beldelin.server frame on
		// its stack counts, covering threads the counting executor did not start.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue())
				if (frame.getClassName().matches("com\\.beldelin\\.(platform|server)\\..*"))
					return true;
		return false;
	}
}
