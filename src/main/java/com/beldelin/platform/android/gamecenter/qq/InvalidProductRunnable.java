/*
 * Ends a pay dialog whose product was rejected, closing it before its listener hears the error.
 */
package com.beldelin.platform.android.gamecenter.qq;

/**
 * Closes a dialog opened for an empty product name or a price of 0 or less, and reports -1.
 */
final class InvalidProductRunnable implements Runnable {
	final YsdkPayDialog dialog;

	InvalidProductRunnable(YsdkPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		dialog.listener.onComplete(-1, "商品信息错误");
	}
}
