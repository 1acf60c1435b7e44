package com.beldelin.smsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.beldelin.test.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does Unity's part for MainActivity (README, ./start). Launches MainActivity with the
 * manifest's meta-data and the --meta key=value options (property start.args), then runs each line
 * of the file start.input: "Method arg ..." ("a b" quotes, "" is empty, null is null; a Bundle is
 * "k,v|k,v"; onPause and the other lifecycle names go through the system), "tap <button text>",
 * "back", "broadcast <action> [key=value ...]". After each line it prints the return value and what
 * reached the screen (UnitySendMessage prints itself).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    PermissionsRequest request, asking;
    final Map<String, Integer> denials = new HashMap<>();
    final Set<String> seen = new HashSet<>();
    int toasts, dialogs, bars;
    boolean finishing;

    @Test
    public void run() throws Exception {
        List<String> meta = new ArrayList<>();
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("--meta"))
                meta.add(args[++i]);
        launch(meta.toArray(new String[0]));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input")))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                run(line);
            }
        }
    }

    /** Starts the server stand-in and MainActivity; "key=value" meta-data typed as aapt types it. */
    public Start launch(String... meta) {
        Bundle metaData = Host.metaData();
        for (String keyValue : meta) {
            String key = keyValue.substring(0, keyValue.indexOf('=')), value = keyValue.substring(key.length() + 1);
            if (value.matches("-?\\d{1,9}"))
                metaData.putInt(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false"))
                metaData.putBoolean(key, Boolean.parseBoolean(value));
            else
                metaData.putString(key, value);
        }
        MainActivity.appconfig.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        report();
        return this;
    }

    /** Runs one input line, reports what it did and returns the call's result. */
    public Object run(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find())
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        String name = words.remove(0);
        Object result = null;
        if (name.equals("tap"))
            tap(String.join(" ", words));
        else if (name.equals("back"))
            back();
        else if (name.equals("broadcast")) {
            Intent intent = new Intent(words.remove(0));
            for (String extra : words) {
                String[] kv = extra.split("=", 2);
                if (kv[1].matches("-?\\d+"))
                    intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else
                    intent.putExtra(kv[0], kv[1]);
            }
            activity.sendBroadcast(intent);
        } else if (name.matches("on(Start|Restart|Resume|Pause|Stop|Destroy)"))
            ActivityController.class.getMethod(name.substring(2).toLowerCase()).invoke(controller);
        else
            result = call(name, words);
        report();
        return result;
    }

    Object call(String name, List<String> words) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != words.size())
                continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                values[i] = convert(types[i], words.get(i));
            method.setAccessible(true);
            try {
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class)
                    System.out.println("-> " + (result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]" : result));
                return result;
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
                return e.getCause();
            }
        }
        System.out.println("no method " + name + " with " + words.size() + " arguments");
        return null;
    }

    static Object convert(Class<?> type, String text) {
        if (type == int.class)
            return Integer.parseInt(text);
        if (type == long.class)
            return Long.parseLong(text);
        if (type == boolean.class)
            return Boolean.parseBoolean(text);
        if (text.equals("null"))
            return null;
        if (type == KeyEvent.class)
            return new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(text));
        if (type == Intent.class)
            return new Intent(text);
        if (type == Bundle.class) {
            Bundle bundle = new Bundle();
            for (String pair : text.split("\\|")) {
                String[] kv = pair.split(",", 2);
                bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return bundle;
        }
        return text;
    }

    Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** Presses a button of the dialog on screen; Allow or Deny answers a permission request. */
    public void tap(String text) {
        if (asking != null && (text.equals("Allow") || text.equals("Deny"))) {
            String[] names = asking.requestedPermissions;
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                boolean granted = text.equals("Allow") && names[i].startsWith("android.permission.");
                results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                if (granted)
                    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
                else // After a first denial the system still asks again and wants a rationale shown.
                    shadowOf(activity).setShouldShowRequestPermissionRationale(names[i], denials.merge(names[i], 1, Integer::sum) == 1);
            }
            int code = asking.requestCode;
            asking = null;
            activity.onRequestPermissionsResult(code, names, results);
            return;
        }
        Dialog dialog = top();
        List<Button> buttons = new ArrayList<>();
        if (dialog != null)
            views(dialog.getWindow().getDecorView(), new StringBuilder(), buttons);
        for (Button button : buttons)
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        System.out.println("no button " + text);
    }

    /** Presses back on the dialog on screen, else on the activity. */
    public void back() {
        Dialog dialog = top();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null)
                dialog.dispatchKeyEvent(event);
            else
                activity.dispatchKeyEvent(event);
        }
    }

    static void views(View view, StringBuilder texts, List<Button> buttons) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof Button)
            buttons.add((Button) view);
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" | ").append(((TextView) view).getText());
        else if (view instanceof WebView)
            texts.append(" | web ").append(shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views(((ViewGroup) view).getChildAt(i), texts, buttons);
    }

    static String describe(Intent intent) {
        if (intent == null)
            return "";
        return (intent.getAction() == null ? "" : intent.getAction() + " ")
                + (intent.getDataString() == null ? "" : intent.getDataString() + " ")
                + (intent.getComponent() == null ? "" : intent.getComponent().getClassName() + " ")
                + (intent.getExtras() == null ? "" : intent.getExtras());
    }

    /** Lets the app's background and main-thread work finish, then prints what reached the screen. */
    public void report() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean busy = true;
        for (int quiet = 0, round = 0; quiet < 3 && round < 1000; round++) {
            busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                System.out.println("service " + describe(intent));
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
            for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (seen.add("alarm " + alarm))
                    System.out.println("alarm at " + new Date(alarm.triggerAtTime) + (alarm.interval > 0 ? " every " + alarm.interval + " ms " : " ")
                            + describe(shadowOf(alarm.operation).getSavedIntent()));
                if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                    busy = true;
                    alarms.cancel(alarm.operation);
                    alarm.operation.send();
                }
            }
            quiet = busy ? 0 : quiet + 1;
            if (busy)
                Thread.sleep(5);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            StringBuilder texts = new StringBuilder();
            List<Button> buttons = new ArrayList<>();
            views(shown.get(dialogs).getWindow().getDecorView(), texts, buttons);
            for (Button button : buttons)
                texts.append(" [").append(button.getText()).append("]");
            System.out.println("dialog" + texts);
        }
        PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        if (last != null && last != request) {
            request = asking = last;
            System.out.println("dialog | permission request " + last.requestCode + " " + Arrays.toString(last.requestedPermissions) + " [Allow] [Deny]");
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : notifications.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            String text = "notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> " + describe(shadowOf(n.contentIntent).getSavedIntent());
            if (seen.add(text))
                System.out.println(text);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null)
            System.out.println("activity " + describe(started));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (flags != bars)
            System.out.println("system bars " + ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? "hidden" : "shown"));
        bars = flags;
        if (activity.isFinishing() && !finishing)
            System.out.println("MainActivity finishing");
        finishing = activity.isFinishing();
    }

    /** Whether a thread other than this one runs the platform's or the server stand-in's code. */
    static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey() != Thread.currentThread())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith("com.beldelin.platform") || frame.getClassName().startsWith("com.beldelin.server"))
                        return true;
        return false;
    }
}
