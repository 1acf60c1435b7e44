/*
 * An AlertDialog whose negative button can be kept from dismissing. setNegativeButton records that
 * choice and the listener, and show() replaces the button's click handling once the buttons exist.
 */
package com.beldelin.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The platform's dialog: title, message and a positive and a negative button. A negative button
 * made with dismiss false runs its listener and leaves the dialog open.
 */
public class BeldelinDialog extends AlertDialog {
	private boolean negativeDismiss = true;
	private OnClickListener negativeListener;

	public BeldelinDialog(Context context) {
		super(context);
	}

	public void setPositiveButton(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeButton(CharSequence text, OnClickListener listener) {
		// The two-argument form resets negativeDismiss to true, so calling it later undoes an
		// earlier dismiss-false setting.
		setNegativeButton(text, true, listener);
	}

	public void setNegativeButton(CharSequence text, boolean dismiss, OnClickListener listener) {
		negativeDismiss = dismiss;
		negativeListener = listener;
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	@Override
	public void show() {
		super.show();
		// The button exists only after super.show(). Replacing its View listener bypasses
		// AlertDialog's own handler, which would dismiss the dialog after calling the listener.
		if (!negativeDismiss) {
			getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(BeldelinDialog.this, BUTTON_NEGATIVE);
				}
			});
		}
	}
}
