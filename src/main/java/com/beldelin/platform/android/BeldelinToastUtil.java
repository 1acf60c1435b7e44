/*
 * Lets any thread show short toasts or one modal progress dialog. Every public call goes through
 * runOnMain, which runs the work at once on the main thread or posts it to a main-looper handler.
 * Because of this, the shared progressDialog field is only read and written on the main thread.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts and the platform's one progress dialog, shown on the main thread from any thread. */
public class BeldelinToastUtil {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * At most one dialog is tracked, because show dismisses the previous one before storing the
	 * new one; hide clears the field so a later hide does nothing.
	 */
	private static ProgressDialog progressDialog;

	public static void showMessage(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows the progress dialog, replacing the one already shown. */
	public static void showProgressDialog(final Context context, final String title, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				progressDialog = ProgressDialog.show(context, title, msg, true, false);
			}
		});
	}

	public static void hideProgressDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private static void runOnMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			MAIN.post(task);
		}
	}
}
