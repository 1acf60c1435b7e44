/*
 * Handles incoming push messages in two payload formats. When the data field "version" is exactly
 * "2", it builds a receipt Bundle, stores the raw payload in preferences under the batch id and
 * reports the receipt through BeldelinNoticeUtil. If isRunForeground holds, it then passes batch
 * id, ext and app event to the registered callback; otherwise it shows a notification. Any other
 * payload is read as the older text/href/title format.
 */
package com.beldelin.platform.android.google;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinNoticeUtil;
import com.beldelin.platform.android.BeldelinUtil;

public class MessagingService extends FirebaseMessagingService{
	
	/**
	 * Static, so one setting covers every instance; it starts true and only gates older-format
	 * messages, never version 2 ones.
	 */
	private static boolean isReceiverMsg=true;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		BeldelinUtil.logd("beldelinMessagingService", "type:"+remoteMessage.getMessageType()+
				"  From: " + remoteMessage.getFrom()+":Date:"+remoteMessage.getData());
		System.out.println("dfp_push:From: " + remoteMessage.getFrom()+":Date:"+remoteMessage.getData());
		String version = "";
		// Only the exact value "2" selects the newer format; a missing key leaves the empty string
		// and falls to the older branch.
		if(remoteMessage.getData().containsKey("version")){
			version += remoteMessage.getData().get("version");
		}
		if(!TextUtils.isEmpty(version) && "2".equals(version)){
			// String concatenation turns a missing batch_id into the text "null", which then also
			// serves as the preference key below; "t" behaves the same way.
			String batch_id = "" + remoteMessage.getData().get("batch_id");
			Bundle params = new Bundle();
			params.putString("status", "1");
			params.putString("t", "" + remoteMessage.getData().get("t"));
			params.putString("batchId", "" + remoteMessage.getData().get("batch_id"));
			params.putString("sign", remoteMessage.getData().get("sign"));
			if(remoteMessage.getData().containsKey("app_event")){
				params.putString("appEvent", remoteMessage.getData().get("app_event"));
			}
			if(remoteMessage.getData().containsKey("ext")){
				params.putString("ext", remoteMessage.getData().get("ext"));
			}
			params.putString("isTest", remoteMessage.getData().get("is_test"));//是否是测试推送
			params.putString("deviceId", BeldelinUtil.getLocalAndroidId(this));
			params.putString("package", this.getPackageName());
			params.putString("version", "2");
			params.putString("pid", Beldelin.getProductId());
			if(remoteMessage.getData().containsKey("attach_path")){
			   params.putString("attachPath", remoteMessage.getData().get("attach_path"));
			}
			BeldelinUtil.savePrefs(MessagingService.this,"push_data",batch_id,remoteMessage.getData().toString());
			BeldelinNoticeUtil.reportMsg(this, params);
			String content = remoteMessage.getData().get("body");
			String title = remoteMessage.getData().get("title");
			String href = "";
			// On this branch no notification is shown, so without a registered callback the
			// message is only stored and reported.
			if(BeldelinUtil.isRunForeground(this)){
				//app 在前台运行
				if(BeldelinNoticeUtil.callback != null){
					BeldelinNoticeUtil.callback.onMessageRecived(batch_id,params.getString("ext"),params.getString("appEvent"));
				}
			}else{
				// href is always empty on this path.
				BeldelinNoticeUtil.showNotification(this,content,href, title,params);
			}

		}else{
			//旧版本
			String content = remoteMessage.getData().get("text");
			String href = remoteMessage.getData().get("href");
			String title = remoteMessage.getData().get("title");
			if(isReceiverMsg){
				BeldelinNoticeUtil.showNotification(this,content,href, title, new Bundle());
			}
		}
	}

	public static void setIsReceiverMsg(boolean isReceiverMsg) {
		MessagingService.isReceiverMsg = isReceiverMsg;
	}
}
