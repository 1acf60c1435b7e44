/*
 * Pings the API host, stores the result in the tracker's shared pingEntity, and asks the handler
 * to report it one second later through message 0.
 */
package com.beldelin.platform.android.klTracking;

import android.os.Message;

final class PingTask implements Runnable{
		final BeldelinTrackingUtills tracker;
		PingTask(BeldelinTrackingUtills tracker){
			this.tracker = tracker;
		}
		public final void run() {
			BeldelinTrackingUtills.pingEntity=new PingNetEntity("api.game.example", 1, 500, new StringBuffer());
			BeldelinTrackingUtills.pingEntity = PingNet.ping(BeldelinTrackingUtills.pingEntity);
            Message message = tracker.handler.obtainMessage();
            message.what = 0;
            tracker.handler.sendMessageDelayed(message,1000);
    }
}
