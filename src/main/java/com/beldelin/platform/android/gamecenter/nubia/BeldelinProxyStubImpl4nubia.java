/*
 * Connects the nubia game SDK to the Beldelin platform. init configures the SDK from metadata;
 * login reuses or opens a nubia session and then exchanges it for a Beldelin login; purchase asks
 * Beldelin for an order before paying through nubia. The appId, appKey and timestamp fields are
 * set here and read later by the login and payment helpers, so init must run before login or
 * purchase. Lifecycle hooks, reLogin and exit only log or return at once.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.nubia.nbgame.sdk.GameSdk;
import cn.nubia.nbgame.sdk.entities.AppInfo;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel adapter for the nubia game SDK: init, login through Beldelin, and ordered payment.
 */
public class BeldelinProxyStubImpl4nubia implements BeldelinProxyStub {
	/**
	 * Channel app id read in init, 0 until then; also sent in the login sign and the pay request.
	 */
	int appId;
	String appKey;
	BeldelinProxy proxy;
	/**
	 * Set on each purchase call and read again as data_timestamp when PurchaseRunnable builds the
	 * pay request, so a newer purchase call replaces the value an earlier one would send.
	 */
	String timestamp;
	@Override
	public void init(Activity activity, Beldelin.initCallback callback) {
		proxy=BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "init");
		// Account switching is turned off for this channel before the SDK starts.
		proxy.getMetaData().putBoolean("Beldelin.canChangeAccount",false);
		
		AppInfo appInfo =new AppInfo();
		// Only a true isLandScape flag gives landscape; anything else gives portrait.
		int orientation= proxy.getMetaData().getBoolean("Beldelin.nubia.isLandScape")?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    boolean canUseAdjunct = proxy.getMetaData().getBoolean("Beldelin.nubia.canUseAdjunct");
		appId=proxy.getMetaData().getInt("Beldelin.nubia.appId");
		appKey=proxy.getMetaData().getString("Beldelin.nubia.appKey");
		appInfo.setOrientation(orientation);
		appInfo.setCanUseAdjunct(canUseAdjunct);
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		// SdkInitCallback receives the result along with the game's init callback.
		GameSdk.initSdk(activity, appInfo, new SdkInitCallback(this,callback));	  
	}

	@Override
	public void doLogin(Activity activity,  final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "login");
		// An existing channel session skips the login screen and goes straight to the Beldelin
		// login.
		if (GameSdk.isLogined()) {
			String gameId =GameSdk.getLoginGameId();
			String userName = GameSdk.getNickName();
			userName = String.format("账号:%s 昵称:%s 登录成功", gameId,
					userName);
			doBeldelinLogin(activity, listener);
			
		} else {
			 // With no session yet, the nubia login screen opens and LoginActivityCallback gets
			 // the result with the same listener.
			 GameSdk.openLoginActivity(activity, new LoginActivityCallback(this,activity,listener));
		}
	}

	
	/**
	 * Sends the channel session to Beldelin for third-party login.
	 */
	public void doBeldelinLogin(Activity activity, final Beldelin.LoginListener listener)
	{
		// The uid, game id and session id are read from the current nubia session, so this expects
		// a logged-in nubia user.
		String uid = GameSdk.getLoginUid();
		String game_id = GameSdk.getLoginGameId();
		String session_id = GameSdk.getSessionId();
		
		List<String> params = new ArrayList<String>();
		// Each entry is preformatted as key":"value without the outer quotes; with appId 1001 this
		// entry is appid":"1001.
		params.add("appid\":\"" + appId);
		params.add("uid\":\"" + uid);
		params.add("game_id\":\"" + game_id);
		params.add("session_id\":\"" + session_id);
		String sign = BeldelinUtil.listToJson(params);
		
		// LoginRegistCallback closes this dialog when Beldelin answers.
		BeldelinToastUtil.showProgressDialog(activity, "","加载中……");
		Beldelin.thirdPartyLogin(activity, sign, "nubia", Beldelin.isDebug(), new LoginRegistCallback(this,listener));
	}
	
	@Override
	public void reLogin(Activity activity, final Beldelin.LoginListener listener) {
		// Only logs; the listener is not called.
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "relogin");
		
	}

	@Override
	public void purchase(Activity activity, String productName, int amount,
			int count, String cpOrderId, final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "purchase:" + productName + "," + amount + "," + count +","+cpOrderId );
		
		// The game's order id and listener are registered with Beldelin before the order request
		// starts.
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);
		BeldelinToastUtil.showProgressDialog(activity, "","加载中……");
		// amount is divided by 100 as a double: 600 gives "6.0" and 599 gives "5.99".
		final String amountStr=String.valueOf(amount/100.0);
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "amount:" + amountStr);
		List<String> params = new ArrayList<String>();
		timestamp = String.valueOf(System.currentTimeMillis());
        params.add("app_id\":\"" + this.appId);
        params.add("uid\":\"" + GameSdk.getLoginUid());
        params.add("amount\":\"" + amountStr);
        params.add("product_name\":\"" + productName);
        params.add("product_des\":\"" + productName);
        // Quantity is sent as 1 whatever count is; count is only logged and handed to
        // GetOrderCallback.
        params.add("number\":\"" + "1");
        params.add("data_timestamp\":\"" + timestamp);
        Beldelin.setPayOrderExt(params);
        BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "argument:" + params.toString());
        
        // GetOrderCallback keeps the converted amount string, not the integer amount.
        Beldelin.getOrder("nubia", new GetOrderCallback(this, activity, productName, amountStr, count,listener));
	}

	@Override
	public void purchase(Activity activity, String productId, String productName, int amount,
			int count, String cpOrderId, final Beldelin.PurchaseDialogListener listener) 
	{
		// productId is dropped; nubia purchases go by name and amount only.
		purchase(activity, productName, amount, count, cpOrderId, listener);
	}

	@Override
	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "exit");
		// There is no channel exit dialog; onNodialog hands the exit straight back to the caller.
		callback.onNodialog();
	}

	
	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onCreate");
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onStop");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onResume");			
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onDestroy");
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "onActivityResult: requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
		
	}


	
}
