/*
 * Installed by init as the process-wide default handler. On a crash it writes the thread name and
 * stack trace to a new file, then calls the handler that was installed before, so whatever handled
 * crashes earlier still runs.
 */
package com.beldelin.tools.crashhandler;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Keeps the report of an uncaught exception in the app's files ("crash/crash_<time>.log") and
 * then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	/**
	 * A second init replaces the first one's context instead of chaining a second report.
	 */
	public static void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof CrashHandler)
			current = ((CrashHandler) current).previous;
		// Keeps the application context rather than the caller's, because the handler lives as
		// long as the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log")));
			out.println("thread:" + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// A failure while writing the report is logged and swallowed, so the earlier handler
			// still receives the crash.
			android.util.Log.i("CrashHandler", "save report:" + e.toString());
		}
		// When no handler was installed before, the exception goes no further than the report.
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
