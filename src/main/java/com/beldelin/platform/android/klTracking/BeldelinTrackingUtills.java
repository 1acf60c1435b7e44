/*
 * Collects and sends SDK tracking reports through a single shared instance. Creating that instance
 * where the location string contains "th" starts an IP lookup thread. The lookup fills the ip and
 * region fields and then messages the handler, which starts a ping thread; that ping is reported
 * about a second later as a "ping" action. reportAction posts device, user and app details only in
 * such locations, while reportError posts on every call, and both send on new threads so the
 * caller never waits for the network.
 */
package com.beldelin.platform.android.klTracking;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinConf;
import com.beldelin.platform.android.BeldelinUtil;

public class BeldelinTrackingUtills {
	public static final String TAG = "BeldelinTrackingUtills";
	//SDK
	public final static String KL_LOGIN="beldelinLogin";
	public final static String KL_REGIST="beldelinRegist";
	public final static String CREATE_ROLE="createRole";
	public final static String ENTER_GAME="enterGame";
	public final static String DIALOG_OPEN="loginDialogOpen";
	public final static String DIALOG_CLOSE="loginDialogClose";
	public final static String AUTO_LOGIN="autoLogin";
	public final static String GG_LOGIN="googleLogin";
	public final static String FB_LOGIN="fbLogin";
	public final static String CHANGE_ACCOUNT="changeAccount";
	public final static String FORGET_PSW="forgetPassword";
	public final static String CHANGE_PSD="changePassword";
	public final static String BANDING_ACCOUNT="bandingAccount";
	public final static String INIT="init";
	public final static String GG_LOGOUT="googleLogout";
	
	private static BeldelinTrackingUtills instance;

    Context context;

	/**
	 * Written by PingTask on its own thread and read by TrackingHandler when the ping report
	 * fires.
	 */
	static PingNetEntity pingEntity; 

	/**
	 * These stay empty until IpLookupTask succeeds, so reports sent earlier, or in locations where
	 * no lookup runs, carry empty values.
	 */
	String ip = "";
	//上报的地区
	String country="";
	String province="";
	String city="";
    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so the first
     * getInstance call must come from a thread with a Looper, and the lookup and ping messages are
     * handled on that thread.
     */
    Handler handler = new TrackingHandler(this);


	private BeldelinTrackingUtills(Context context){

		this.context = context;

		// 做IP请求
		if(Beldelin.getLocation().contains("th")){
	        Thread ipThread = new Thread(new IpLookupTask(this));
	        ipThread.start();
		}
	}

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static BeldelinTrackingUtills getInstance(Context context){
		if(instance == null){
			instance = new BeldelinTrackingUtills(context);
		}
		return instance;
	}

	/**
	 * 上报用户关键行为。
	 *
	 * @param action
	 *            login, ping etc ..
	 * @param actionValue
	 *            行为值, 如 ping time
	 * @param amount
	 *            金额, 如 ping ttl
	 */
	public void reportAction(String action, String actionValue, String amount) {
		BeldelinUtil.logd(TAG, "reportAction");
		// Outside locations containing "th" this call only logs and sends nothing.
		if(Beldelin.getLocation().contains("th")){
			Bundle bundle = new Bundle();
			// The hashed auto id goes in auto_device_id, while the plain id goes in device_id
			// below.
			bundle.putString("auto_device_id", BeldelinUtil.md5(BeldelinUtil.getAutoId(context)));
			bundle.putString("user_name", Beldelin.getUname());
			bundle.putString("user_id", Beldelin.getUserId());
			bundle.putString("ip", ip);
			bundle.putString("device_platform", "android");
			bundle.putString("device_info", Build.BRAND + " " + Build.MODEL);
			bundle.putString("device_version", String.valueOf(Build.VERSION.SDK_INT));
			bundle.putString("sdk_version", "6.05.2110");
			bundle.putString("app_version", BeldelinUtil.getApplicationVersion(context));
			bundle.putString("app_name", BeldelinUtil.getApplicationName(context));
			bundle.putString("action", action);
			bundle.putString("action_value", actionValue);
			bundle.putString("amount", amount);
			bundle.putString("mac", BeldelinUtil.getLocalMacAddress(context));
			bundle.putString("ipv6", BeldelinUtil.getLocalIpV6());
			bundle.putString("is_root", "0");
			bundle.putString("device_id", BeldelinUtil.getAutoId(context));
			bundle.putString("package", context.getPackageName());
			bundle.putString("sys_language", Beldelin.getSystemLang(context));
			bundle.putString("sys_country", Beldelin.getSystemLocation(context));
			bundle.putString("app_language", Beldelin.getLang());
			bundle.putString("app_country", Beldelin.getLocation());
			bundle.putString("product_id", Beldelin.getProductId());
			bundle.putString("region_id", Beldelin.getServerId());
			bundle.putString("unionid", BeldelinConf.getParam("u"));
			bundle.putString("subunionid", BeldelinConf.getParam("u2"));
			bundle.putString("country", country);
			bundle.putString("province", province);
			bundle.putString("city", city);
			bundle.putString("domain", "api.game.example");
			bundle.putString("ext_value", "");
			bundle.putString("node",Beldelin.getLocation());
			 // Each report gets its own thread, and the task keeps this bundle itself, not a copy.
			 Thread actionThread = new Thread(new ReportActionTask(this, bundle));
			 actionThread.start();
		}
	}

	/**
	*  错误上报
	* @param context
	* @param eventName 错误码上报事件名
	* @param errorInfo 错误提示
	*/
	public void reportError(Context context,String eventName,String errorInfo){
		// Unlike reportAction this runs in every location. It uses the context argument rather
		// than the stored one for the package name, device id and MAC.
		Bundle data = new Bundle();
		data.putString("product_id", Beldelin.getProductId());
		data.putString("region_id", Beldelin.getServerId());
		data.putString("package", context.getPackageName());
		data.putString("deviceType", "android");
		// The device id is sent only in RSA-encrypted form, using the key constant in
		// BeldelinUtil.
		data.putString("deviceId", BeldelinUtil.encryptByPublic(BeldelinUtil.getAutoId(context),BeldelinUtil.RSA_PUBLICK_KEY));//需加密
		data.putString("deviceInfo", Build.BRAND);
		data.putString("eventName",eventName);
		data.putString("errorInfo", errorInfo);
		data.putString("uid", Beldelin.getUserId());
		data.putString("uname", Beldelin.getUname());
		// The text after the first '@' is the login type, so "name@fb" gives "fb". A name without
		// '@' (as before login) gives an empty login type.
		String[] unameParts = Beldelin.getUname().split("@");
		data.putString("loginType", unameParts.length > 1 ? unameParts[1] : "");
		data.putString("goodsId","");
		data.putString("orderId","");
		data.putString("channel","");
		data.putString("mac",BeldelinUtil.getLocalMacAddress(context));
		data.putString("country", country);
		data.putString("province", province);
		data.putString("city", city);
		data.putString("node",Beldelin.getLocation());
		Thread errorThread = new Thread(new ReportErrorTask(this,data));
		errorThread.start();
	}
	
	/**
	 * These build event names from a base name: "login" gives "loginFailed", "loginSucccessful" or
	 * "loginCancel", spelled exactly as these methods produce them.
	 */
	public String getErrTag(String eventName){
		return eventName+"Failed";
	}

	public String getSuccessTag(String eventName){
		return eventName+"Succcessful";
	}

	public String getCancelTag(String eventName){
		return eventName+"Cancel";
	}

}
