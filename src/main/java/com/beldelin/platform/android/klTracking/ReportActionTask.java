/*
 * Posts one action-report bundle to the tracking service on a background thread. The response is
 * only logged, and a failure is logged without retry, so that report is lost.
 */
package com.beldelin.platform.android.klTracking;

import android.os.Bundle;

import com.beldelin.platform.android.BeldelinUtil;

final class ReportActionTask implements Runnable{
	
		final BeldelinTrackingUtills tracker;
		final Bundle bundle; 
		ReportActionTask(BeldelinTrackingUtills tracker,Bundle bundle){
			this.tracker = tracker;
			this.bundle = bundle;
		}
		public final void run() {
			try {
				String response = BeldelinUtil.openUrl("https://tracking.game.example/?act=info.action", "POST",
						bundle, "");
                BeldelinUtil.logd(BeldelinTrackingUtills.TAG, "response:" + response);
            } catch (Exception ex) {
                BeldelinUtil.logd(BeldelinTrackingUtills.TAG, ex.getMessage());
            }
		}
}
