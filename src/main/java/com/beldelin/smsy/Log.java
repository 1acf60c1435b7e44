/*
 * Forwards the game's messages to android.util.Log, which must be fully qualified because this
 * class shares its simple name.
 */
package com.beldelin.smsy;

/**
 * The game's log calls, written to the Android log under the caller's tag.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
