/*
 * Posts one error-report bundle built by reportError to the tracking service's report endpoint.
 * The reply is only logged, and any exception is logged and dropped with no retry.
 */
package com.beldelin.platform.android.klTracking;

import android.os.Bundle;

import com.beldelin.platform.android.BeldelinUtil;

final class ReportErrorTask implements Runnable{
		final BeldelinTrackingUtills tracker;
		final Bundle bundle; 
		ReportErrorTask(BeldelinTrackingUtills tracker,Bundle bundle){
			this.tracker = tracker;
			this.bundle = bundle;
		}
		public final void run() {
			try {
                String errorUrl="https://tracking.game.example/?act=info.report";
                String response = BeldelinUtil.openUrl(errorUrl,"POST",bundle,"");
                BeldelinUtil.logd(BeldelinTrackingUtills.TAG, "response:" + response);
            } catch (Exception ex) {
                BeldelinUtil.logd(BeldelinTrackingUtills.TAG, ex.getMessage());
            }
		}
	

}
