/*
 * Drives the lookup-then-ping sequence on the tracker's Looper thread. Message 1 starts a PingTask
 * thread, and message 0 reports the stored ping time and TTL as a "ping" action; other codes are
 * ignored.
 */
package com.beldelin.platform.android.klTracking;

import android.os.Handler;
import android.os.Message;

final class TrackingHandler extends  Handler {
	final BeldelinTrackingUtills tracker;
	TrackingHandler(BeldelinTrackingUtills tracker){
		this.tracker = tracker;
	}
		public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			tracker.reportAction("ping",BeldelinTrackingUtills.pingEntity.getPingTime(),BeldelinTrackingUtills.pingEntity.getPingTTL());
			break;
		case 1:
			Thread thread = new Thread(new PingTask(tracker));
			thread.start();
			break;
		}
	};
}
