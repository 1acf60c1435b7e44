/*
 * Background task that asks the tracking service for the device's IP and region. On a zero retcode
 * it copies ip, country, province and city into the tracker, then sends message 1 to the tracker's
 * handler to start the ping.
 */
package com.beldelin.platform.android.klTracking;

import android.os.Bundle;
import android.os.Message;

import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONObject;

final class IpLookupTask implements Runnable{
	
		final BeldelinTrackingUtills tracker;
		
		IpLookupTask(BeldelinTrackingUtills tracker){
			this.tracker = tracker;
		}
		public final void run() {
			try {
                String ipSearchUrl = "https://tracking.game.example/?act=info.ipsearch";
                Bundle bundle = new Bundle();
                String response = BeldelinUtil.openUrl(ipSearchUrl,"POST",bundle,"");
                JSONObject jsonObject = new JSONObject(response);
	            BeldelinUtil.logd(BeldelinTrackingUtills.TAG, "ip response:" + response);
                int retcode = jsonObject.getInt("retcode");
                // getString throws if retmsg is absent, so a reply without it is handled like any
                // other failure.
                jsonObject.getString("retmsg");
                if (retcode == 0) {
                   tracker.ip=jsonObject.getJSONObject("data").getString("ip");
                   tracker.country=jsonObject.getJSONObject("data").getString("country");
                   tracker.province=jsonObject.getJSONObject("data").getString("province");
                   tracker.city=jsonObject.getJSONObject("data").getString("city");
                   
                }
                // Sent for any retcode, so a failed lookup still starts the ping; only an
                // exception skips it.
                Message message = tracker.handler.obtainMessage();
                message.what = 1;
                tracker.handler.sendMessage(message);
            } catch (Exception ex) {
                // Network, JSON and missing-key errors end here, so nothing is sent to the
                // handler. Fields assigned before the failure keep their new values.
                BeldelinUtil.logd(BeldelinTrackingUtills.TAG, ex.getMessage());
            }
		}
	
}
