/*
 * Shows a URL full screen in a WebView inside a dialog. showWeb builds the view, loads the page
 * and shows the dialog; when the dialog is dismissed it reports code 0 with the url, whatever
 * happened on the page.
 */
package com.beldelin.platform.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A platform web page (user center, pay page, details) shown in a dialog. */
public class BeldeLinLoginDialog extends Dialog {
	private final String url;

	public BeldeLinLoginDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.url = url;
	}

	/** Shows the page; when the dialog closes the listener, if any, gets 0 and the url. */
	public void showWeb(final Beldelin.DialogListener listener) {
		WebView web = new WebView(getContext());
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(0, url);
				}
			}
		});
		web.loadUrl(url);
		show();
	}
}
