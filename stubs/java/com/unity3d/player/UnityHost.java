// Stand-in for the Unity engine's side of the game: it calls the activity's methods by name with
// arguments converted to their parameter types (as Unity's AndroidJavaObject.Call does), and it is
// the player who reads the dialogs on screen and presses their buttons. Used by the start.
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityHost {

	/** The words of a line; "a b" is one word, "" an empty one, k="a b" the word k=a b. */
	public static List<String> words(String line) {
		List<String> words = new ArrayList<>();
		Matcher m = Pattern.compile("([^\\s\"]*)\"([^\"]*)\"(?=\\s|$)|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(3) != null ? m.group(3) : m.group(1) + m.group(2));
		return words;
	}

	/**
	 * Calls the activity's method of that name and argument count, prints and returns its result
	 * (or the exception it threw).
	 */
	public static Object call(Activity activity, String name, List<String> args) {
		// Only methods declared by the activity's own class are searched, by name and argument
		// count, where Unity's AndroidJavaObject.Call looks a method up by its signature and also
		// finds inherited ones.
		for (Method method : activity.getClass().getDeclaredMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size())
				continue;
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++)
				values[i] = convert(types[i], args.get(i));
			method.setAccessible(true);
			try {
				Object result = method.invoke(activity, values);
				if (method.getReturnType() != void.class)
					System.out.println("-> " + (result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]" : result));
				return result;
			} catch (InvocationTargetException e) {
				// The exception is printed and returned, where Unity's Call raises it in C# as an
				// AndroidJavaException.
				System.out.println("! " + e.getCause());
				return e.getCause();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		System.out.println("no method " + name + " with " + args.size() + " arguments");
		return null;
	}

	/** Numbers, true/false, a key code, an intent's action, a Bundle as "k,v|k,v", null. */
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

	/** Collects the visible texts (and web pages) and the visible buttons and clickable texts under view. */
	public static void views(View view, StringBuilder texts, List<TextView> buttons) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Button || view instanceof TextView && view.isClickable())
			buttons.add((TextView) view);
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		else if (view instanceof WebView)
			texts.append(" | web ").append(((WebView) view).getUrl());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), texts, buttons);
	}

	/** The dialog as the player sees it: " | text | text [button] [button]". */
	public static String describe(Dialog dialog) {
		StringBuilder texts = new StringBuilder();
		List<TextView> buttons = new ArrayList<>();
		views(dialog.getWindow().getDecorView(), texts, buttons);
		for (TextView button : buttons)
			texts.append(" [").append(button.getText()).append("]");
		return texts.toString();
	}

	/** Presses the visible button or clickable text with that text under view; false when there is none. */
	public static boolean tap(View view, String text) {
		List<TextView> buttons = new ArrayList<>();
		views(view, new StringBuilder(), buttons);
		for (TextView button : buttons)
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return true;
			}
		return false;
	}

	public static String describe(Intent intent) {
		if (intent == null)
			return "";
		return (intent.getAction() == null ? "" : intent.getAction() + " ")
				+ (intent.getDataString() == null ? "" : intent.getDataString() + " ")
				+ (intent.getComponent() == null ? "" : intent.getComponent().getClassName() + " ")
				+ (intent.getExtras() == null ? "" : intent.getExtras());
	}
}
