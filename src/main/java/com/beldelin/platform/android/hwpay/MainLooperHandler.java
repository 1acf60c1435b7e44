/*
 * A plain Handler subclass with no overrides; it only binds to the given looper, so runnables
 * posted to it run on that looper's thread.
 */
package com.beldelin.platform.android.hwpay;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the looper HwIAP passes (the main one). OrderCallback posts PurchaseTask through it,
 * so the pay task starts on the UI thread.
 */
final class MainLooperHandler extends Handler {

    MainLooperHandler(Looper looper) {
        super(looper);
    }
}
