/*
 * Handles the Beldelin server reply to the samsung login request built by doLogin. On retcode 0 it
 * reads sign from the retdata JSON and starts the IAppPay login on the UI thread; every other
 * outcome ends the login at the listener.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

final class LoginRequestListener  implements Beldelin.RequestListener {
	final BeldelinProxyStubImpl4samsung owner;
	final Activity activity;
	final Beldelin.LoginListener listener;
	
	LoginRequestListener(BeldelinProxyStubImpl4samsung owner,Activity activity,Beldelin.LoginListener listener){
		super();
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	public void onComplete(String response) {
		BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "response:" + response);
		try{
			JSONObject json = BeldelinUtil.parseJson(response);
			int retCode = json.getInt("retcode");
			// A nonzero retcode goes to the login listener with the server's message; a parse error
			// is reported as -102, like the transport failures.
			if (retCode == 0) {

				JSONObject jo = BeldelinUtil.parseJson(json.getString("retdata"));
				// sign is stored before LoginRunnable is posted because LoginRunnable reads
				// owner.sign when it runs; a missing retdata or sign throws and ends in -102.
				owner.sign = jo.getString("sign");

				// IAppPay.startLogin is moved onto the UI thread through runOnUiThread.
				activity.runOnUiThread(new LoginRunnable(this));
			} else {
				BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "请求失败");
				this.listener.onComplete(retCode, json.optString("retmsg"), null);
			}
		}catch (Exception e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4samsung", e.getMessage());
			this.listener.onComplete(-102, "登录失败", null);
		}
	}
	@Override
	public void onIOException(IOException e) {
		BeldelinUtil.logd("KunlunProxyStubImpl4samsung", e.getMessage());
		this.listener.onComplete(-102, "登录失败", null);
	}
	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		BeldelinUtil.logd("KunlunProxyStubImpl4samsung", e.getMessage());
		this.listener.onComplete(-102, "登录失败", null);
	}
	@Override
	public void onMalformedURLException(MalformedURLException e) {
		
		BeldelinUtil.logd("KunlunProxyStubImpl4samsung", e.getMessage());
		this.listener.onComplete(-102, "登录失败", null);
		
	}
	
}
