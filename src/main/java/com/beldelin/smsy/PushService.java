/*
 * A started service, not bindable, that handles two kinds of intent: commands that schedule
 * alarms, and the alarms themselves when they fire. Every path returns START_NOT_STICKY, so the
 * system does not recreate the service after killing it.
 */
package com.beldelin.smsy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Schedules the game's local notifications. MainActivity sends one of three commands:
 * "test_alarm" (at once), "add_onetime_alarm" (at the epoch milliseconds "triggerms") and
 * "add_repeat_alarm" (daily at "hour":"min":"sec"). Each alarm comes back to this service with
 * action MainActivity.AlarmFilterString and then shows its notification through AddNotifyUtil.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return START_NOT_STICKY;
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");
		int id = intent.getIntExtra("notifyid", 0);
		// A fired alarm carries the filter action along with only its title, text and id. It shows
		// the notification and schedules nothing.
		if (MainActivity.AlarmFilterString.equals(intent.getAction())) {
			Log.i("zyx", "alarm:" + id);
			MainActivity.AddNotifyUtil(this, title, text, id);
			return START_NOT_STICKY;
		}
		String command = intent.getStringExtra("command");
		Log.i("zyx", "PushService command:" + command + " id:" + id);
		Intent alarm = new Intent(this, PushService.class);
		alarm.setAction(MainActivity.AlarmFilterString);
		alarm.putExtra("title", title);
		alarm.putExtra("text", text);
		alarm.putExtra("notifyid", id);
		// The notification id is the request code, so alarms with other ids do not replace it.
		PendingIntent operation = PendingIntent.getService(this, id, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// With FLAG_UPDATE_CURRENT, a second command with the same id rewrites the extras, and its
		// alarm replaces the earlier one for that id.
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// An unknown or missing command sets no alarm.
		if ("test_alarm".equals(command)) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), operation);
		} else if ("add_onetime_alarm".equals(command)) {
			// A missing triggerms falls back to 0, which is already in the past, so the alarm
			// fires at once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, intent.getLongExtra("triggerms", 0), operation);
		} else if ("add_repeat_alarm".equals(command)) {
			Calendar calendar = Calendar.getInstance();
			// Missing hour, min or sec extras count as 0. For example, hour 9 with the others
			// missing, sent at 20:00, first fires at 09:00:00 tomorrow.
			calendar.set(Calendar.HOUR_OF_DAY, intent.getIntExtra("hour", 0));
			calendar.set(Calendar.MINUTE, intent.getIntExtra("min", 0));
			calendar.set(Calendar.SECOND, intent.getIntExtra("sec", 0));
			calendar.set(Calendar.MILLISECOND, 0);
			// A time already past today starts tomorrow.
			if (calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
		}
		return START_NOT_STICKY;
	}
}
