/*
 * Bridges a Unity game to Android and to several SDKs: Unity scripts call this activity's public
 * methods, and results go back through UnityPlayer.UnitySendMessage to the "Main GameObject"
 * object, many of them on OnDialogResult with a "|code" suffix that tells the replies apart.
 * onCreate first copies manifest meta-data into the static appconfig bundle and into per-SDK key
 * fields, and most later steps (trackers, billing, ads, crash reporting, channel checks) branch on
 * those fields, so that copy must come before anything else. Login, payment, role data and
 * lifecycle events go through Beldelin and BeldelinProxy, and each confirmed payment is converted
 * to a money value and fed to the analytics trackers. Other groups of methods cover local
 * notifications through PushService, Google Play games and billing, Facebook, dialogs, device
 * status, and a voice module that forwards to Xunfei.
 */
package com.beldelin.smsy;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import center.helps.sdk.android.DialogListener;
import center.helps.sdk.android.HelpsCenter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.gocpa.android.sdk.GocpaTracker;
import com.gocpa.android.sdk.GocpaUtil;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldelin.platform.android.BeldeLinLoginDialog;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.facebook.BeldelinFbSdk;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.GoogleSdk;
import com.beldelin.platform.widget.BeldelinDialog;
import com.beldelin.tools.crashhandler.CrashHandler;
import com.naver.glink.android.sdk.Glink;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods that touch views post their work to the UI thread with runOnUiThread or hideyBarHandler,
 * so they can be called from a non-UI thread as well.
 */
public class MainActivity extends UnityPlayerActivity
{

    /**
     * Built in onCreate only when isSupoortGoogle holds and the area is world; ConnectBillService
     * and GetProductInfo dereference it, so they depend on that branch having run. Its purchase
     * listener is empty, and pending purchases are read through GooglePlaySdk in GetAllPromotions.
     */
    private BillingClient billingClient;

    public static android.os.Bundle appconfig = new android.os.Bundle();
    public static String AlarmFilterString = "moyu.alarm.action";

	/**
	 * Static so the static AddNotifyUtil can choose a launch component from it. It holds
	 * String.valueOf of the Beldelin.channel value, so a missing key gives the text null, not an
	 * empty string.
	 */
	private static String m_beldelin_lyname = "";
	/**
	 * Channel of the app build; paycallback compares it with tw_kl to gate the Gocpa and Google
	 * Ads purchase reports, and it is passed as the app channel when CrashReport is set up.
	 */
	public static String m_app_lyname = "";
	private static String m_beldelin_location = "";
	/**
	 * Compared with a fixed id in onCreate, nativecrash, Javacrash and setBugglyData; when they
	 * match, CrashReport and CrashHandler are both left off.
	 */
	private static String m_beldelin_unionid = "";
    /**
     * Replaced on each copyToClipboard call; being static, it is shared by every instance in the
     * process.
     */
    public static ClipboardManager clipboard = null;
    /**
     * Battery percentage 0..100 written by BatteryReceiver and read by GetBattery; stays 0 until
     * the first ACTION_BATTERY_CHANGED delivery.
     */
    private int m_battery = 0;
   /**
    * Raw EXTRA_TEMPERATURE value, which the platform reports in tenths of a degree Celsius, e.g.
    * 312 means 31.2; GetBatteryTemp returns it unscaled.
    */
   private int m_tempery = 0;
   ActivityManager m_manger;
    /**
     * Package name captured in onCreate; downloadBymarket builds the store details link from it.
     */
    public String m_packename ;
	/**
	 * Set to this at the start of onCreate; listeners, runnables and getMoblieInfo use it as their
	 * context, so none of them may run before that assignment.
	 */
	Activity m_activity;
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				m_tempery=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				// Integer percent of level over scale, e.g. level 45 of scale 50 gives 4500 / 50 =
				// 90; scale falls back to 100 when the extra is absent.
				m_battery = (level * 100) / scale;
			}
		}
	};
	// Registered in onCreate and unregistered in onDestroy.
	BatteryReceiver batteryReceiver;
	/**
	 * Registered in onCreate for the PURCHASES_UPDATED action and unregistered in onDestroy.
	 */
	MainActivityReciver purchasesReceiver;

	/**
	 * On each PURCHASES_UPDATED broadcast it calls GetAllPromotions, which reports every pending
	 * purchase to Unity.
	 */
	public class MainActivityReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
				Log.i("zyx","get code");
				GetAllPromotions();
			}
		}
	}
	/**
	 * Voice module: onCreate initialises it, onDestroy destroys it, and the methods in the voice
	 * section forward to it.
	 */
	Xunfei m_xunfei = new Xunfei();
	/**
	 * Asset helper behind getBytes, getString and IsAssertExit; initialised in onCreate with this
	 * activity.
	 */
	Unity3dHelper m_helper = new Unity3dHelper();
	// 是否初始化sdk完成
	public boolean sdkinitFlag = false;

	/**
	 * Raw map from payment history_id to pay_coins; paycallback uses it to report each order once.
	 * Entries are never removed, so a repeated callback for the same order is ignored for the life
	 * of this instance.
	 */
	HashMap m_pay_ordermap = new HashMap();

	/**
	 * This field and the keys below hold meta-data values copied by getAppconfig; an empty string
	 * means the matching SDK is off, and each method tests for empty before touching that SDK.
	 */
	String m_AppsFlyer_key = "";
	String m_googleads_appid = "";
	String m_googleads_key = "";
	String m_googleads_value = "";
	String m_helpcenter_id = "";
    String m_buggly_appid = "";

	/**
	 * Both Gocpa values are set on GocpaUtil only at purchase time in paycallback.
	 */
	String m_Gocpa_AppId = "";
	String m_Gocpa_AdvertiserId = "";

    /**
     * Region key from smsy.area_name, compared below with world, tw, kr, th, jp and cn; it picks
     * billing setup, tracking events, price conversion and a second permission dialog.
     */
    String m_area_name = "";
    private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Non-empty turns on Glink: initApp starts it, loginListener syncs the user id, ShowNaverCafe
	 * opens it.
	 */
	String m_glinkid = "";
	/**
	 * Non-empty turns on Unity Ads; every ads method returns early or reports not ready when it is
	 * empty.
	 */
	String m_unityadsId = "";
	/**
	 * Posts what=1 to hideyBarHandler so HideyBar runs on the thread that owns the handler rather
	 * than on the caller's thread.
	 */
	public void HideBarCall() {
		Log.i("zyx", "HideBarCall");
		Message msg = hideyBarHandler.obtainMessage();
		msg.what = 1;
		msg.sendToTarget();
	};

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("zyx"," onCreate");
        m_packename=getPackageName();
		m_manger = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
        m_activity=this;
        // Must run first: the channel strings read next, getMoblieInfo, initApp and every SDK
        // switch below read fields that getAppconfig fills.
        getAppconfig();
        // String.valueOf on a missing key yields the text null, which then simply fails every
        // channel comparison in this class.
        m_beldelin_lyname = String.valueOf(appconfig.get("Beldelin.channel"));
		m_beldelin_location = String.valueOf(appconfig.get("Beldelin.location"));
		m_app_lyname = String.valueOf(appconfig.get("smsy.app_lyname"));
		m_beldelin_unionid=String.valueOf(appconfig.get("Beldelin.unionId"));
		Log.i("zyx", "lyname:" + m_beldelin_lyname+" Beldelin.location:"+m_beldelin_location+" app_lyname:"+m_app_lyname);
		// Its JSON result is only logged here; the call matters because it sets m_appname, which
		// SubmitData sends as gameName.
		getMoblieInfo();

		// Runs before the Facebook, billing and ads setup and after the config fields are filled,
		// since initApp reads the AppsFlyer, Google Ads, help center and Glink keys.
		initApp();
        if(isSupoortfacebook())
        {
            try {
                BeldelinFbSdk.instance(this);
            }catch (Exception e)
            {
                Log.i("zyx","init BeldelinFbSdk:"+e.toString());
            }
		}
		// Billing is set up only for the world area with Google support; for every other case
		// billingClient stays null.
		if (isSupoortGoogle()&&m_area_name.equals("world")) {
			Log.i("zyx","init billingClient:");
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

				}
			}).build();
		}
        // Unity Ads is initialised only when smsy.unity_ads is present; the listener turns finish
        // events into messages for Unity.
        if(!m_unityadsId.equals(""))
		{
            Log.i("zyx","init unityads:"+m_unityadsId);
            UnityAds.initialize(this, m_unityadsId, new IUnityAdsListener() {

				@Override
				public void onUnityAdsStart(String zoneId) {
                    Log.i("zyx", "onUnityAdsStart: " + zoneId);
				}

				@Override
				public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
					// Sends the zone id, a comma and 1 for completed, 2 for skipped or 3 for
					// error, followed by |12, the suffix Unity uses to tell ads results apart,
					// e.g. video,1|12.
					if (result == UnityAds.FinishState.COMPLETED) {
						UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult",zoneId+","+"1|12");
                    } else if (result == UnityAds.FinishState.SKIPPED) {
						UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult",zoneId+","+"2|12");
                    } else if (result == UnityAds.FinishState.ERROR) {
						UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult",zoneId+","+"3|12");
                    }
                    Log.i("zyx", "onUnityAdsFinish: " + zoneId + " - " + result);
                }

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    Log.i("zyx", "onUnityAdsError: " + error + " - " + message);
                    // Ad errors are also shown to the player as a toast with the error and
                    // message.
                    BeldelinToastUtil.showMessage(m_activity, error + " - " + message);
				}

				@Override
				public void onUnityAdsReady(String zoneId) {
                    Log.i("zyx", "onUnityAdsReady: " + zoneId);
				}
			});
            UnityAds.setDebugMode(true);
		}
        // CrashReport starts only with an app id, a channel other than ysdk and a union id other
        // than the fixed one; nativecrash, Javacrash and setBugglyData repeat the same test so
        // they act only where it started.
        if(!m_buggly_appid.equals("")&&!m_beldelin_lyname.equals("ysdk")&&!m_beldelin_unionid.equals("1054006")) {
            Log.i("zyx","init buggly");
            try {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
                // initcrashReport tests the app id again and starts CrashReport with it.
                initcrashReport();
                // The strategy object is built before initcrashReport runs and then only gets the
                // channel set.
                strategy.setAppChannel(m_app_lyname);
            }catch (Exception e)
            {
                Log.i("zyx","init buggly:"+e.toString());
            }
        }
		// CrashHandler is set up separately from CrashReport and depends only on the union id.
		if(!m_beldelin_unionid.equals("1054006"))
		{
			Log.i("zyx","init crashhandler");
			try {
				CrashHandler.init(this);
			}catch (Exception e)
			{
				Log.i("zyx","init crashhandler:"+e.toString());
			}
		}
        // Firebase is created only when the smsy.FirebaseAnalytics meta-data exists;
        // TraceFirebaseEvent and TraceLevelEvent check the same key.
        if(isSupoortFirebase()) {
            Log.i("zyx", "init FirebaseAnalytics");
            try {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            }catch (Exception e)
            {
                Log.i("zyx","init FirebaseAnalytics:"+e.toString());
            }
        }
		// First hide of the system bars; onResume and several listeners hide them again, since the
		// bars can reappear.
		HideyBar();
		// The proxy keeps these listeners; paylisterner forwards every purchase result to
		// paycallback, which feeds the trackers.
		BeldelinProxy.getInstance().setLogoutListener(loginOutListener);
        BeldelinProxy.getInstance().setPurchaseSuccessListener(paylisterner);

		m_xunfei.init(this);
        m_helper.init(m_activity);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once; both receivers are unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, intentFilter);
		purchasesReceiver = new MainActivityReciver();
		registerReceiver(purchasesReceiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    /**
     * Checks only the meta-data switch, not whether mFirebaseAnalytics was created; if getInstance
     * threw in onCreate, the field is null here, the call throws and the catch logs it.
     */
    public void TraceFirebaseEvent(String eventName,Bundle bl)
    {
        if(isSupoortFirebase()) {
            Log.i("zyx", "trace TraceFirebaseEvent "+eventName);
            try {
                mFirebaseAnalytics.logEvent(eventName, bl);
            }catch (Exception e)
            {
                Log.i("zyx","trace TraceFirebaseEvent:"+e.toString());
            }
        }
    }
    /**
     * Logs a level_up event with the level as a long parameter, e.g. level 10 gives a bundle
     * {level=10}.
     */
    public void TraceLevelEvent(int level)
    {
        if(isSupoortFirebase()) {
            Log.i("zyx", "trace TraceLevelEvent "+level);
            try {
                Bundle bl=new Bundle();
                bl.putLong("level",level);
                mFirebaseAnalytics.logEvent("level_up",bl);
            }catch (Exception e)
            {
                Log.i("zyx","trace TraceLevelEvent:"+e.toString());
            }
        }
    }
    /**
     * Goes on only when unityplayer.SkipPermissionsDialog was true in the manifest. It then
     * collects each requested dangerous permission not yet granted, except RECORD_AUDIO and
     * WRITE_EXTERNAL_STORAGE, which are only logged, and asks for the rest in one dialog with
     * request code 15880; onRequestPermissionsResult only logs that code.
     */
    public void requestAllPermision()
    {
		Log.i("zyx", "begin request all request:"+m_unitypermission);
		if(!m_unitypermission)
		{
			Log.i("zyx", "unity has request permission");
			return;
		}
        PackageManager localPackageManager = getPackageManager();
        try {
            List<String> notGranted = new ArrayList<>();
			PackageInfo pi = localPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            for (int i=0;i<pi.requestedPermissions.length;i++)
            {
				String permission = pi.requestedPermissions[i];
				try {
                    // The exact == comparison with PROTECTION_DANGEROUS decides which permissions
                    // join the request list.
                    if(localPackageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA).protectionLevel == PermissionInfo.PROTECTION_DANGEROUS &&
                            checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        if (permission.equals("android.permission.RECORD_AUDIO")) {
                            Log.i("zyx", "android.permission.RECORD_AUDIO use requst ");
                        } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            Log.i("zyx", "android.permission.WRITE_EXTERNAL_STORAGE use requst ");
                        } else {
                            Log.i("zyx", "request add " + permission);
                            notGranted.add(permission);
                        }
                    }
                }catch (PackageManager.NameNotFoundException e)
				{
					// A name the package manager does not know is skipped, and the loop goes on
					// with the next permission.
					Log.i("zyx", "request name not found "+permission);
				}
            }
            // An empty list means nothing needs asking, so no system dialog is shown.
            if(notGranted.size()==0)
            {
                Log.i("zyx", " have not need request perssion ");
                return;
            }
            // requestPermissions needs API 23 or later; anything it throws lands in the outer
            // catch and is only logged.
            requestPermissions(notGranted.toArray(new String[0]),15880);

        }
        catch (Exception e)
        {
            Log.i("zyx","requestAllPermision:"+e.toString());
        }
    }

    /**
     * Sends PushService the test_alarm command with fixed texts and notify id 10.
     */
    public void testalarm()
	{
        try {
            Intent intent = new Intent(m_activity, PushService.class);
            intent.putExtra("command", "test_alarm");
            intent.putExtra("title", "test alarm");
            intent.putExtra("text", "test alarm");
            intent.putExtra("notifyid", 10);
            m_activity.startService(intent);
        }catch (Exception e)
        {
            Log.i("zyx","testalarm:"+e.toString());
        }
	}
	/**
	 * triggerms is an absolute time in epoch milliseconds, compared with new Date().getTime(); a
	 * time already past is logged and dropped, otherwise PushService gets an add_onetime_alarm
	 * command with the title, text, id and time.
	 */
	public void addAlarmNotify(long triggerms,String title,String text,int id)
    {
        try {
            Date now = new Date();

			long nowtime = now.getTime();
			Log.i("zyx", "wake time:" + triggerms);
			if (triggerms < nowtime) {
				Log.i("zyx", "time is out");
			}
            else {
                Intent intent = new Intent(m_activity, PushService.class);
                intent.putExtra("command", "add_onetime_alarm");
                intent.putExtra("title", title);
                intent.putExtra("text", text);
				intent.putExtra("notifyid", id);
				intent.putExtra("triggerms", triggerms);
                m_activity.startService(intent);
            }
        }catch (Exception e)
        {
            Log.i("zyx","addAlarmNotify:"+e.toString());
        }
    }
	/**
	 * Packs hour, min and sec as separate int extras with the add_repeat_alarm command; all
	 * scheduling is left to PushService.
	 */
	public void addRepeatAlarm(int hour,int min,int second,String title,String text,int id) {
        try {
            Intent intent = new Intent(m_activity, PushService.class);
            intent.putExtra("command", "add_repeat_alarm");
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            intent.putExtra("notifyid", id);
            intent.putExtra("hour", hour);
            intent.putExtra("sec", second);
            intent.putExtra("min", min);
            m_activity.startService(intent);
        }catch (Exception e)
        {
            Log.i("zyx","addRepeatAlarm:"+e.toString());
        }

	}
    /**
     * Posts a notification right away with this activity as the context; errors are logged and not
     * thrown back to the caller.
     */
    public void addNotifyNow(String title,String text,int id)
    {

		Log.i("zyx","text:"+text+" id:"+id+" title:"+title);
		try {
            AddNotifyUtil(m_activity,title,text,id);
        }catch (Exception e)
        {
            Log.i("zyx","addNotifyNow:"+e.toString());
        }
    }

    /**
     * Static so code without this activity can post the same notification with any context.
     */
    public static void AddNotifyUtil(Context context,String title,String text,int id) {
	    try {
            Log.i("zyx", "text:" + text + " id:" + id + " title:" + title);
            Intent appIntent = new Intent(Intent.ACTION_MAIN);
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The ysdk channel launches the MainActivityqq component and every other channel
            // launches MainActivity, both in the current package.
            if (m_beldelin_lyname.equals("ysdk"))
                appIntent.setComponent(new ComponentName(context.getPackageName(), "com.beldelin.smsy.MainActivityqq"));
            else
                appIntent.setComponent(new ComponentName(context.getPackageName(), "com.beldelin.smsy.MainActivity"));
            // NEW_TASK lets the launch work when the context is not an activity.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Native Notification
            NotificationManager nManager = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);
            // Action Intent
            PendingIntent contentIndent = PendingIntent.getActivity(
                    context, 0, appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
            // PendingIntent that is updated in place; posting again with the same id replaces the
            // earlier notification.
            Notification.Builder builder = new Notification.Builder(context);
            // Uses a built-in platform icon, so no app resource is needed.
            builder.setSmallIcon(android.R.drawable.ic_dialog_info);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSubText("This is subtext...");
            builder.setContentIntent(contentIndent);
            try {
                // A SecurityException from notify is caught and logged separately, so the
                // notification is just not shown.
                nManager.notify(id, builder.build());

            }catch (SecurityException e)
            {
                Log.i("zyx",e.toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("zyx",e.toString());
            }
        }catch (Exception e)
        {
            Log.i("zyx","AddNotifyUtil:"+e.toString());
        }
    }
	/**
	 * Throws a native test crash only under the same gate as the CrashReport setup in onCreate.
	 */
	public void nativecrash()
    {
        if(!m_buggly_appid.equals("")&&!m_beldelin_lyname.equals("ysdk")&&!m_beldelin_unionid.equals("1054006")) {
            CrashReport.testNativeCrash();
        }
    }
    /**
     * Throws a Java test crash only under the same gate as the CrashReport setup in onCreate.
     */
    public void Javacrash()
    {
        if(!m_buggly_appid.equals("")&&!m_beldelin_lyname.equals("ysdk")&&!m_beldelin_unionid.equals("1054006")) {
            CrashReport.testJavaCrash();
        }
    }
    /**
     * Attaches a key/value pair to crash reports, only when CrashReport was started under the
     * onCreate gate.
     */
    public void setBugglyData(String key,String value)
    {
        if(!m_buggly_appid.equals(""))
        {
            try {
                if(!m_beldelin_lyname.equals("ysdk")&&!m_beldelin_unionid.equals("1054006")) {
                    Log.i("zyx", " setBugglyData:" + key + " value:" + value);
                    CrashReport.putUserData(this, key, value);
                }
            }catch (Exception e)
            {
                Log.i("zyx","setBugglyData:"+e.toString());
            }
        }
    }
	/**
	 * Google support needs the com.google.android.gms.version meta-data and any channel but
	 * huaweimobile; billing, achievements, leaderboards, promotions and the store jump all depend
	 * on it.
	 */
	boolean isSupoortGoogle() {
		boolean isSupoortgoogle = true;
		if (BeldelinUtil.getMetadata(this, "com.google.android.gms.version")== null) {
			isSupoortgoogle = false;
			Log.i("zyx","com.google.android.gms.version not found");
		}
		else if(m_beldelin_lyname.equals("huaweimobile"))
            isSupoortgoogle = false;
		return isSupoortgoogle;
	}

    /**
     * True exactly when the smsy.FirebaseAnalytics meta-data key exists.
     */
    boolean isSupoortFirebase() {
        boolean isSupoort = true;
        if (BeldelinUtil.getMetadata(this, "smsy.FirebaseAnalytics")== null) {
            isSupoort = false;
            Log.i("zyx","smsy.FirebaseAnalytics not found");
        }
        return isSupoort;
    }

	/**
	 * Same meta-data test as isSupoortGoogle, but it excludes the ar channel instead of
	 * huaweimobile; the promotion and consume paths need both checks to pass.
	 */
	boolean isSupoortGooglecode() {
		boolean isSupoortgoogle = true;
		if (BeldelinUtil.getMetadata(this, "com.google.android.gms.version")== null) {
			isSupoortgoogle = false;
			Log.i("zyx","com.google.android.gms.version not found");
		}
		else if(m_beldelin_lyname.equals("ar"))
			isSupoortgoogle = false;
		return isSupoortgoogle;
	}

	/**
	 * Facebook support needs com.facebook.sdk.ApplicationId meta-data and any channel but
	 * huaweimobile; every Facebook method returns early when it is false.
	 */
	boolean isSupoortfacebook()
	{
        boolean isfacebook = true;
		if (BeldelinUtil.getMetadata(this, "com.facebook.sdk.ApplicationId")== null) {
			isfacebook = false;
			Log.i("zyx","com.facebook.sdk.ApplicationId not found");
		}
		else if(m_beldelin_lyname.equals("huaweimobile"))
            isfacebook = false;
		return isfacebook;
	}

	/**
	 * The floating Facebook view needs Beldelin.sns_channel meta-data and the tw area.
	 */
	boolean isSupoortfacebookFloat() {
        boolean isfacebookfloat = true;
        if (BeldelinUtil.getMetadata(this, "Beldelin.sns_channel")== null) {
            isfacebookfloat = false;
            Log.i("zyx","Beldelin.sns_channel not found");
        }
        else if(!m_area_name.equals("tw"))
            isfacebookfloat = false;
        return isfacebookfloat;
    }

	/**
	 * Filled by getAppconfig from unityplayer.SkipPermissionsDialog; requestAllPermision acts only
	 * when it is true.
	 */
	boolean m_unitypermission = false;

	/**
	 * Adds hide-navigation, fullscreen and immersive sticky flags according to the SDK level;
	 * exceptions are logged so a failed hide never stops the caller.
	 */
	public void HideyBar() {
		try {
			Log.i("zyx", "begin hide system bar");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Log.i("zyx", "sdk is small can't hide");
				// 4.0之下的不予理睬
			} else {
				// 获取当前的flag,因为不能够对别的已设置项的覆盖，因此必须要先获取，然后在后续设定
				int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
				int newUiOptions = uiOptions;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}

				// Writes the merged flags back, so flags set elsewhere stay on.
				this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
			}
		}catch (Exception e)
        {
            Log.i("zyx","hidebar:"+e.toString());
        }

	}

	/**
	 * Static form of getConfigValue for callers without an instance, such as loginListener's Glink
	 * check.
	 */
	public static String StaticGetConfigValue(String key)
	{
		// Maps a missing key to an empty string, unlike the direct String.valueOf reads that give
		// the text null.
		return appconfig.get(key)==null?"":String.valueOf(appconfig.get(key));
	}
	public String getConfigValue(String key)
	{
		return appconfig.get(key)==null?"":String.valueOf(appconfig.get(key));
	}
    /**
     * appconfig is static and is filled from the manifest meta-data only while it is empty; every
     * instance in the process reads its fields from it. getBoolean yields false when
     * SkipPermissionsDialog is absent.
     */
    void getAppconfig() {
		try {

			// GET_META_DATA is required, or metaData would not be filled in the returned
			// ApplicationInfo.
			ApplicationInfo appinfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			if (appinfo != null) {
				if (appinfo.metaData != null) {
					if (!appinfo.metaData.isEmpty()) {
						// Copies only while the bundle is empty, so a second instance keeps the
						// first copy; the field reads below still run for each instance.
						if (appconfig.isEmpty())
							appconfig.putAll(appinfo.metaData);
                        m_AppsFlyer_key = getConfigValue("smsy.AppsFlyer_key");
						m_googleads_appid = getConfigValue("smsy.googleads_appid");
						m_googleads_key = getConfigValue("smsy.googleads_key");
						m_googleads_value = getConfigValue("smsy.googleads_value");
                        m_buggly_appid = getConfigValue("smsy.buggly_appid");
						m_helpcenter_id = getConfigValue("smsy.helpcenter_id");

						m_Gocpa_AppId = getConfigValue("smsy.Gocpa_AppId");
						m_Gocpa_AdvertiserId = getConfigValue("smsy.Gocpa_AdvertiserId");
						m_area_name = getConfigValue("smsy.area_name");
						m_glinkid = getConfigValue("smsy.glink_id");
                        m_unityadsId = getConfigValue("smsy.unity_ads");
						// getBoolean gives false for an absent key, and also for a value that is
						// not a boolean.
						m_unitypermission = appconfig.getBoolean("unityplayer.SkipPermissionsDialog");
                    }
				}
			}
		} catch (Exception e) {
			Log.i("zyx", " getAppconfig error:"+e.toString());
		}
	}

	/**
	 * App label loaded by getMoblieInfo; empty until onCreate runs it.
	 */
	String m_appname="";
	// 客户端手机信息
	private String getMoblieInfo() {
		// Returns {} if the package lookup or JSON build throws; telephony failures only drop the
		// phone fields, because they have their own catch.
		String deviceInfo = "{}";
		try {
			PackageInfo packinfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			m_appname = packinfo.applicationInfo.loadLabel(this.getPackageManager()).toString();
			Map<String, String> deviceInfoMap = new HashMap<String, String>();
			deviceInfoMap.put("packagename", packinfo.packageName);
			deviceInfoMap.put("appname", m_appname);
			deviceInfoMap.put("versionCode", packinfo.versionCode + "");
			deviceInfoMap.put("versionName", packinfo.versionName);
			// These two come from String.valueOf on appconfig, so a missing key shows as the text
			// null in the JSON.
			deviceInfoMap.put("productid", getBeldelinProductId());
			deviceInfoMap.put("unionId", getBeldelinUnionId());

			deviceInfoMap.put("country", Locale.getDefault().getCountry());
			deviceInfoMap.put("lang_code", Locale.getDefault().getLanguage());
			deviceInfoMap.put("brand", Build.BRAND); // 品牌信息
			deviceInfoMap.put("device", Build.DEVICE);
			deviceInfoMap.put("product", Build.PRODUCT); // 整个产品的名称
			deviceInfoMap.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
			deviceInfoMap.put("model", Build.MODEL);
			deviceInfoMap.put("deviceType", Build.TYPE);

			deviceInfoMap.put("m_AppsFlyer_key", m_AppsFlyer_key);
			deviceInfoMap.put("m_googleads_appid", m_googleads_appid);
			deviceInfoMap.put("m_googleads_key", m_googleads_key);
			deviceInfoMap.put("m_googleads_value", m_googleads_value);
			deviceInfoMap.put("m_buggly_appid", m_buggly_appid);
			deviceInfoMap.put("m_Gocpa_AppId", m_Gocpa_AppId);
			deviceInfoMap.put("m_Gocpa_AdvertiserId", m_Gocpa_AdvertiserId);
			deviceInfoMap.put("m_area_name", m_area_name);
			deviceInfoMap.put("m_helpcenter_id", m_helpcenter_id);
			deviceInfoMap.put("m_glinkid", m_glinkid);
            deviceInfoMap.put("m_unityadsId", m_unityadsId);
			try {
				// Reading phone state can throw when the permission is missing; the inner catch
				// keeps the rest of the map.
				TelephonyManager manager = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
				deviceInfoMap.put("NetworkOperator", manager.getNetworkOperator());
				deviceInfoMap.put("NetworkOperatorName", manager.getNetworkOperatorName());
				// SIM fields are added only when the SIM is ready; other states leave them out of
				// the map.
				switch (manager.getSimState()) {
					case TelephonyManager.SIM_STATE_READY:
						deviceInfoMap.put("simCountryIso", manager.getSimCountryIso());
						deviceInfoMap.put("simOperator", manager.getSimOperator());
						deviceInfoMap.put("simOperatorName", manager.getSimOperatorName());
						deviceInfoMap.put("simSerialNumber", manager.getSimSerialNumber());
						break;
				}
				deviceInfoMap.put("NetworkCountryIso", manager.getNetworkCountryIso());
			} catch (Exception phoneStateError) {
				Log.i("zyx","cant read phone state");
				Log.i("zyx",phoneStateError.toString());
			}

			JSONObject jsonobj = new JSONObject(deviceInfoMap);
			deviceInfo = jsonobj.toString();
			Log.i("zyx", deviceInfo);
		} catch (Exception e) {
            Log.i("zyx",e.toString());
		}
		return deviceInfo;
	}

	/**
	 * Logs only; onDestroy calls it before quitting the Unity player.
	 */
	public void gameexit() {
		Log.i("zyx", "gameexit");
	}

	/**
	 * Reached from SubmitData for roleType 1; sends a character event to AppsFlyer when keyed and
	 * to Firebase when enabled, both without parameters.
	 */
	public void createRole(Bundle gameInfo) {
		try
		{
		if (!m_AppsFlyer_key.equals("")) {
			Log.i("zyx", "AppsFlyer create track");
			AppsFlyerLib.getInstance().trackEvent(this,"character",null);
        }
            TraceFirebaseEvent("character",null);
		}catch (Exception e)
		{
            Log.i("zyx",e.toString());
		}
	}
	/**
	 * Sends remarketing parameters only when a Google Ads conversion id is set.
	 */
	void googleadsTrace(Map<String, Object> params)
    {
        if (!m_googleads_appid.equals("")) {
            AdWordsRemarketingReporter.reportWithConversionId(this,m_googleads_appid, params);
        }
    }
	/**
	 * Reached from SubmitData for roleType 3. roleLevel must parse as an int; a missing key gives
	 * the text null, Integer.valueOf throws and the catch logs it.
	 */
	public void changelevel(Bundle gameInfo) {
		Log.i("zyx", "changelevel:");
		try {
            String levelstr=String.valueOf(gameInfo.get("roleLevel"));
            Log.i("zyx", "LevelUp:"+levelstr);
            int levelvalue=Integer.valueOf(levelstr);
            // Every branch below needs the AppsFlyer key, and events fire only at exact milestone
            // levels, so a level between milestones reports nothing.
            if (!m_AppsFlyer_key.equals(""))
            {
                // tw, kr and th report levels 20 and 40 to AppsFlyer and to Google Ads
                // remarketing.
                if(m_area_name.equals("tw")||m_area_name.equals("kr")||m_area_name.equals("th")) {
                    Log.i("zyx", "AppsFlyerLib level:");
                    if(levelvalue==20) {
                        AppsFlyerLib.getInstance().trackEvent(this,"level20",null);
						Map<String, Object> params = new HashMap<String, Object>();
                        params.put("twhoc20", "level20");
						googleadsTrace(params);
                    }
                    else if(levelvalue==40)
                    {
                        AppsFlyerLib.getInstance().trackEvent(this,"level40",null);
						Map<String, Object> params = new HashMap<String, Object>();
                        params.put("twhoc40", "level40");
						googleadsTrace(params);
                    }
                }
                else if(m_area_name.equals("jp"))
                {
                    // jp reports levels 5, 10 and 20 to AppsFlyer and Firebase.
                    Log.i("zyx", "AppsFlyerLib in jp:");
                    if(levelvalue==5) {
                        AppsFlyerLib.getInstance().trackEvent(this, "level5",null);
                        TraceLevelEvent(15);
                    }
                    else if(levelvalue==10) {
                        AppsFlyerLib.getInstance().trackEvent(this, "levell0",null);
                        TraceLevelEvent(10);
                    }
                    else if(levelvalue==20) {
                        AppsFlyerLib.getInstance().trackEvent(this, "level20",null);
                        TraceLevelEvent(20);
                    }
                }
                else if(m_area_name.equals("world"))
                {
                    // world reports levels 2, 5, 10, 20, 30, 50, 60, 75 and 85 as LVn_game events,
                    // each also sent to Firebase with the same level.
                    Log.i("zyx", "AppsFlyerLib in world:");
                    if(levelvalue==2) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV2_game",null);
                        TraceLevelEvent(2);
                    }
                    else if(levelvalue==5) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV5_game",null);
                        TraceLevelEvent(5);
                    }
                    else
                    if(levelvalue==10) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV10_game",null);
                        TraceLevelEvent(10);
                    }
                    else if(levelvalue==20) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV20_game",null);
                        TraceLevelEvent(20);
                    }
                    else if(levelvalue==30) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV30_game", null);
                        TraceLevelEvent(30);
                    }
                    else if(levelvalue==50) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV50_game",null);
                        TraceLevelEvent(50);
                    }
                    else if(levelvalue==60) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV60_game",null);
                        TraceLevelEvent(60);
                    }
                    else if(levelvalue==75) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV75_game",null);
                        TraceLevelEvent(75);
                    }
                    else if(levelvalue==85) {
                        AppsFlyerLib.getInstance().trackEvent(this, "LV85_game",null);
                        TraceLevelEvent(85);
                    }
                }
                else if(m_area_name.equals("cn"))
                {
                    // cn reports levels 20 and 40 to AppsFlyer only.
                    Log.i("zyx", "AppsFlyerLib in cn:");
                    if(levelvalue==20) {
                        AppsFlyerLib.getInstance().trackEvent(this, "level20", null);
                    }
                    else if(levelvalue==40) {
                        AppsFlyerLib.getInstance().trackEvent(this, "level40", null);
                    }
                }
            }

        }catch (Exception e)
        {
        	Log.i("zyx","change level:"+e.toString());
        }
	}

    /**
     * Logs only; onRestart calls it when isSupoortfacebookFloat holds.
     */
    void showFloatView()
    {
        Log.i("zyx","showFloatView:");
    }

    /**
     * Empty; onStop calls it when isSupoortfacebookFloat holds.
     */
    void HideFloatView()
    {

    }

	/**
	 * Reached from SubmitData for roleType 2; passes role data on only when the floating view
	 * checks pass.
	 */
	public void enterGame(Bundle gameInfo) {
        try {
            if (isSupoortfacebookFloat()) {
                Log.i("zyx", "setFacebookRoleInfo");
                setFacebookRoleInfo(gameInfo);
            }
        }catch (Exception e)
        {
            Log.i("zyx","enterGame:"+e.toString());
        }
	}

	/**
	 * Only the quick and baidu channels start the platform SDK here; other channels start it only
	 * when initSDk is called.
	 */
	public void initApp() {
		Log.i("zyx"," initApp:"+Build.VERSION.SDK_INT);
		if (m_beldelin_lyname.equals("quick") || m_beldelin_lyname.equals("baidu")) {
			Log.i("zyx", "begin init");
			initSDk();
		}
		try {

			// Each SDK below starts only when its key is non-empty, and one exception stops the
			// remaining ones in this block.
			if (!m_AppsFlyer_key.equals("")) {
				AppsFlyerLib.getInstance().startTracking(this.getApplication(), m_AppsFlyer_key);
			}

			if (!m_googleads_appid.equals("")) {
				AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), m_googleads_appid, m_googleads_key, m_googleads_value,
						false);
			}

			if (!m_helpcenter_id.equals("")) {
				HelpsCenter.getInstance().setAppId(m_helpcenter_id);
			}

            if(!m_glinkid.equals(""))
            {
                String glink_secret=getConfigValue("smsy.glink_secret");
                // A missing or non-numeric smsy.glink_cafeid makes Integer.valueOf throw, and the
                // catch skips Glink setup.
                int glink_cafeid=Integer.valueOf(getConfigValue("smsy.glink_cafeid"));
                Glink.init(m_glinkid,glink_secret,glink_cafeid);
                Glink.showWidgetWhenUnloadSdk(this, false);
            }
		}
		catch (Exception e)
		{
			Log.i("zyx","initApp sdk:"+e.toString());
		}
	}
    /**
     * Called from onCreate after its own gate; starts CrashReport with the configured app id.
     */
    public void initcrashReport()
    {
        if(!m_buggly_appid.equals("")) {
            CrashReport.initCrashReport(getApplicationContext(), m_buggly_appid, false);
        }
    }

	/**
	 * Reports a purchase to AppsFlyer from a coin count. cn keeps the number as CNY; other areas
	 * divide by 3 as USD, e.g. 30 coins gives "10.0". A non-numeric paycoin throws in
	 * Float.valueOf and is logged.
	 */
	public void thirdCallback(String paycoin){
		String paymoney="";
		boolean appflayer = m_AppsFlyer_key.equals("") ? false : true;
		try
        {
            if(!appflayer)
                return;

            Map<String, Object> eventValue = new HashMap<String, Object>();
            Float coinnum = Float.valueOf(paycoin);
            if (m_area_name.equals("cn"))
            {
                paymoney=Float.toString(coinnum);
                AppsFlyerLib.getInstance().setCurrencyCode("CNY");
                eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
            }
            else {
                paymoney = Float.toString(coinnum/3);
                AppsFlyerLib.getInstance().setCurrencyCode("USD");
                eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            }

            Log.i("zyx", "thirdCallback AppsFlyerLib track");
            eventValue.put(AFInAppEventParameterName.REVENUE, paymoney);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), AFInAppEventType.PURCHASE,eventValue);
            Log.i("zyx", "PurchaseSuccess:"+paycoin+"|"+paymoney);
        }
        catch (Exception e)
        {
            Log.i("zyx","thirdCallback:"+e.toString());
        }

    }

	/**
	 * Handles the purchase result from paylisterner. On retCode 0 it reads pay_amount, pay_coins
	 * and history_id from the JSON data object, skips orders already seen, converts coins to money
	 * and reports the purchase to Firebase, AppsFlyer, Gocpa and Google Ads as configured.
	 */
	public void paycallback(int retCode,String retMsg) {

		String paymoney="";
		boolean appflayer = m_AppsFlyer_key.equals("") ? false : true;
		try
        {

            // This return, like the duplicate-order return below, also skips the GetAllPromotions
            // call at the end, which runs only after a full pass or an exception.
            if (retCode != 0) {
				return;
			}
			JSONObject msg = BeldelinUtil.parseJson(retMsg);
			JSONObject data =  msg.getJSONObject("data");
			Map<String, Object> eventValue = new HashMap<String, Object>();
				String pay_amount = data.getString("pay_amount");
				String pay_coins = data.getString("pay_coins");
				String history_id=data.getString("history_id");
				Log.i("zyx","pay_coins:"+pay_coins+ "pay_amount:"+pay_amount+" history_id:"+history_id);
				// Records the order before any reporting, so a later failure in reporting still
				// marks it as seen.
				if (m_pay_ordermap.containsKey(history_id)) {
					Log.i("zyx", "order is old:"+history_id);
					return;
				} else
					m_pay_ordermap.put(history_id, pay_coins);
                Float coinnum = Float.valueOf(pay_coins);
			    // Money from coins: jp divides by 2.5, cn keeps the count, others divide by 3;
			    // e.g. 250 coins give "100.0" in jp, "250.0" in cn and "83.333336" elsewhere.
			    if (m_area_name.equals("jp"))
                {
                    paymoney=Float.toString(coinnum/2.5f);
                }
                else if (m_area_name.equals("cn"))
                {
                    paymoney=Float.toString(coinnum);
                }
				else
				{
				    paymoney = Float.toString(coinnum / 3f);
                }
                // Firebase gets paymoney tagged USD in every area.
                Bundle pl=new Bundle();
                pl.putString(FirebaseAnalytics.Param.PRICE, paymoney);
                pl.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                TraceFirebaseEvent("purchase",pl);
                if (appflayer)
                {
                    Log.i("zyx","AppsFlyerLib track");
                    // AppsFlyer gets CNY for cn and USD for other areas, with paymoney as revenue.
                    if(m_area_name.equals("cn"))
                    {
                        AppsFlyerLib.getInstance().setCurrencyCode("CNY");
                        eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
                    }
                    else
                    {
                        AppsFlyerLib.getInstance().setCurrencyCode("USD");
                        eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
                    }

                    eventValue.put(AFInAppEventParameterName.REVENUE, paymoney);
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), AFInAppEventType.PURCHASE,eventValue);
                    Log.i("zyx", "PurchaseSuccess:"+msg+"|"+data+"|"+pay_amount+"|"+pay_coins+"|"+paymoney);
                }

                // Gocpa is used only for the tw_kl app channel with a Gocpa app id; paymoney is
                // parsed back to float for it.
                if(!m_Gocpa_AppId.equals("")&&m_app_lyname.equals("tw_kl"))
                {
					Log.i("zyx","gocpa track");
                    GocpaUtil.setAppId(m_Gocpa_AppId);
                    GocpaUtil.setAdvertiserId(m_Gocpa_AdvertiserId);
                    boolean doubletrack = false;
                    GocpaUtil.setReferral(doubletrack);
                    GocpaTracker.getInstance(this).reportEvent("Purchase", Float.parseFloat(paymoney), "USD");

                }
                // Google Ads remarketing runs for tw_kl or jp when a conversion id is set, with
                // the money as value.
                if(!m_googleads_appid.equals("")&&(m_app_lyname.equals("tw_kl")||m_area_name.equals("jp")))
                {
                    Log.i("zyx","google ads track");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("twhocpurchase", "purchase");
					params.put( "value", paymoney);
                    AdWordsRemarketingReporter.reportWithConversionId(this,m_googleads_appid, params);
                }

            }catch (Exception e)
        {
            Log.i("zyx","Purchase fail:"+e.toString());
        }
        // Reached after a full success pass or an exception, and reads any pending store
        // purchases.
        GetAllPromotions();
    }

	/**
	 * Set on the proxy in onCreate; each purchase result goes straight to paycallback.
	 */
	Beldelin.PurchaseListener paylisterner=new Beldelin.PurchaseListener() {
		@Override
		public void onComplete(int retCode, String retMsg) {
			paycallback(retCode,retMsg);
		}
	};

	/**
	 * Called from the initSDk callback once the platform SDK reports completion; connects to
	 * Google when supported and only logs the result.
	 */
	public void initSdkOk() {
		Log.i("zyx", "initSdkOk");
		try {
			if (isSupoortGoogle())
			{
                Log.i("zyx", "googleconnectFlag is true");
                GoogleSdk.connectGoogle(m_activity, true, new GoogleSdk.Callback() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        if (retCode == 0) {
                            Log.i("zyx", "kltw connect google ok");
                        } else {
                            Log.i("zyx", "kltw connect google error:" + retMsg);
                        }
                    }
                });
            }
		}
		catch (Exception e)
		{
			Log.i("zyx","google connect"+e.toString());
		}
	}

	/**
	 * Created as a field while the activity is built, so it belongs to that thread's Looper;
	 * what==1 is the only message acted on, and it runs HideyBar there.
	 */
	public Handler hideyBarHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.i("zyx", "handel hide bar");
				HideyBar();
			}

			super.handleMessage(msg);
		}
	};
	

	/**
	 * Set on login success and cleared on failure and on logout.
	 */
	public BeldelinEntity login_info_entity; // 游戏登录用户的信息

	// 登录成功后回掉函数，获取登录信息
	public Beldelin.LoginListener loginListener = new Beldelin.LoginListener() {
		// Shared by Login, Relogin and autologin.
		public void onComplete(int retCode, String retMsg, BeldelinEntity info) {
			// 判断是不是登陆成功
			if (retCode == 0) {
				login_info_entity = info;
				String code = info.getKLSSO();
				String username = info.getUname();
				String userid = info.getUserId();
				Log.i("zyx", String.format(
						"login sucess username:%s userid:%s", username, userid));
				// Unity gets the SSO code, user name and user id joined by commas, e.g.
				// abc,alice,1001, then the bars are hidden again via the handler.
				UnityPlayer.UnitySendMessage("Main GameObject","LoginSuccess", code+","+username+","+userid);
				Message msg = hideyBarHandler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();

				// Glink is told the user id only when a Glink id is configured.
				if(!StaticGetConfigValue("smsy.glink_id").equals(""))
				{
					Glink.syncGameUserId(m_activity,userid);
				}
			} else {
				Log.i("zyx", "login err:retCode:" + retCode + "retMsg:" + retMsg);
				login_info_entity = null;
				BeldelinToastUtil.showMessage(m_activity,retMsg);
			}
		}
	};

	// 登出回掉函数
	public Beldelin.LogoutListener loginOutListener = new Beldelin.LogoutListener() {
		@Override
		public void onLogout(Object msg) {

			// msg.toString is also sent to Unity's LoginOut, so a null msg would throw here.
			Log.i("zyx", "login out"+msg.toString());
			login_info_entity = null;
			UnityPlayer.UnitySendMessage("Main GameObject", "LoginOut", msg.toString());
		}
	};

	/**
	 * The proxy is told before super.onStop; the floating view is hidden afterwards.
	 */
	@Override public void onStop() {

		Log.i("zyx", "onStop");
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
		if(isSupoortfacebookFloat()) {
			Log.i("zyx", "HideFloatView");
			HideFloatView();
		}
	}
	/**
	 * Hides the bars again after super.onResume, then reads pending promotions on each resume.
	 */
	@Override public void onResume() {

		Log.i("zyx", "onResume");
		super.onResume();
        HideyBar();
		BeldelinProxy.getInstance().onResume(this);
		Log.i("zyx", "onResume ok");
		GetAllPromotions();
    }
	@Override public void onPause() {
		Log.i("zyx", "onPause");
		// The proxy sees the pause before super.onPause.
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override protected void onStart() {
		Log.i("zyx", "onStart");
		// The proxy sees the start before super.onStart.
		BeldelinProxy.getInstance().onStart(this);
		super.onStart();
	}

	@Override public void onRestart() {
		Log.i("zyx", "onRestart");
		// The proxy hears about the restart after super.onRestart, then the floating view is shown
		// if enabled.
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
		if(isSupoortfacebookFloat()) {
			Log.i("zyx", "showFloatView");
			showFloatView();
		}
	}

	/**
	 * Quits the Unity player, stops the voice module and unregisters both receivers from onCreate
	 * before the proxy and super run.
	 */
	@Override protected void onDestroy() {
		Log.i("zyx", "onDestroy begin");
		gameexit();
        mUnityPlayer.quit();
		m_xunfei.destroy();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(purchasesReceiver);
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}
	
	@Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Forwards results to the proxy so screens it launched get their results.
        super.onActivityResult(requestCode, resultCode, data);
        BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }  

	@Override protected void onNewIntent(Intent intent) {
		// The proxy handles the new intent before super.onNewIntent.
		BeldelinProxy.getInstance().onNewIntent(this, intent);
		super.onNewIntent(intent);
	}


	/**
	 * The back key skips the superclass handling and returns false; every other key goes to super.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("zyx", "key down "+keyCode);
		boolean needsuper=true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.i("zyx", "key down back");
			needsuper=false;
		}
		if (needsuper) {
			return super.onKeyDown(keyCode, event);
		}
		else {
			return false;
		}
	}

	/**
	 * Parses datastring as pipe-separated key,value pairs into a Bundle, e.g.
	 * "roleType,3|roleLevel,20|serverId,7" with role "Hero" gives roleLevel=20, serverId=7,
	 * roleIsNewCreate=false, roleName=Hero and datatype 3, so changelevel runs before the proxy
	 * submission.
	 */
	public  void SubmitData(final String datastring,final String rolename)
	{
		Bundle tmp = new Bundle();
		try {
			// Limit 0 drops trailing empty pieces, so a trailing pipe adds no entry.
			String[] buddlearr = datastring.split("\\|",0);
			int datatype = 0;
			for(String str : buddlearr)
			{
				// Limit -1 keeps an empty value, so "vipLevel," still has an index 1; a piece with
				// no comma has no index 1, throws, and the outer catch ends the method with
				// nothing submitted.
				String[] valuearr = str.split("\\,",-1);
				if(valuearr[0].equals("roleType"))
				{
					// roleType 1, 2 and 3 set datatype for the dispatch below; the kuaiyong
					// channel gets submitType 18, 16 or 17, and other channels get roleIsNewCreate
					// true or false (nothing for 2).
					if(valuearr[1].equals("1"))
					{
						datatype=1;
						if(this.m_beldelin_lyname.equals("kuaiyong"))
							tmp.putInt("submitType",18);
						else
							tmp.putBoolean("roleIsNewCreate",true);
					}
					else if(valuearr[1].equals("2"))
					{
						datatype=2;
						if(this.m_beldelin_lyname.equals("kuaiyong"))
							tmp.putInt("submitType",16);
					}
					else if(valuearr[1].equals("3"))
					{
						datatype=3;
						if(this.m_beldelin_lyname.equals("kuaiyong"))
							tmp.putInt("submitType",17);
						else
							tmp.putBoolean("roleIsNewCreate",false);
					}
					else
					{
						if(this.m_beldelin_lyname.equals("kuaiyong"))
							tmp.putInt("submitType",16);
						else
							tmp.putBoolean("roleIsNewCreate",false);
					}
				}
				else if(valuearr[0].equals("roleCTime"))
				{
					// roleCTime is parsed as an int and stored as a long, so a value above
					// Integer.MAX_VALUE throws and ends the method.
					tmp.putLong("roleCTime",Integer.parseInt(valuearr[1]));
				}
				else if(valuearr[0].equals("vipLevel")&&this.m_beldelin_lyname.equals("yinhu"))
					tmp.putString("vipLevel","VIP"+valuearr[1]);
				else
					tmp.putString(valuearr[0],valuearr[1]);
			}
			// gameName comes from m_appname, which getMoblieInfo filled in onCreate.
			tmp.putString("gameName",this.m_appname);
			tmp.putString("roleName",rolename);

			Log.i("zyx", "main gameRoleInfo:"+tmp.toString());
			// Any other datatype, including 0 when roleType is absent, calls no tracking method.
			if(datatype==1)
				createRole(tmp);
			else if(datatype==2)
				enterGame(tmp);
			else if(datatype==3)
				changelevel(tmp);
			final Bundle gameRoleInfo = tmp;
			// Stored in the static roleinfo_data, which ShowFAQs and get_userconfig read.
			this.roleinfo_data= tmp;
			// The proxy submission runs on the UI thread; its errors are logged inside the
			// runnable.
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						BeldelinProxy.getInstance().submitRoleInfo(m_activity, gameRoleInfo);
					}catch (Exception e) {
						Log.i("zyx","submitRoleInfo fail:"+e.toString());
					}
				}
			});
		}catch (Exception e) {
			Log.i("zyx","runOnUiThread fail:"+e.toString());
		}
	}

	/**
	 * Returns Beldelin.getIndulgeTime unchanged.
	 */
	public int GetindugleTime()
    {
        return Beldelin.getIndulgeTime();
    }

	/**
	 * sdkinitFlag is set only in the completion callback, so it blocks repeat calls only after
	 * init has finished; the callback then runs initSdkOk.
	 */
	public void initSDk() {
		if (sdkinitFlag) {
			Log.i("zyx", "has init");
			return;
		}
		Log.i("zyx", "begin init sdk");
		try {
			BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
				@Override public void onComplete(int retCode, Object retMsg) {
					Log.i("zyx", "init sdk ok:arg0" + retCode + " arg1:" + retMsg);
					sdkinitFlag = true;
					initSdkOk();
				}
			});
		} catch (Exception e) {
			Log.i("zyx", e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}

    /**
     * Opens the platform login; the result arrives in loginListener.
     */
    public void Login() {
		Log.i("zyx", "Login");
		try {
			BeldelinProxy.getInstance().doLogin(this, loginListener);
		} catch (Exception e) {
			Log.i("zyx", e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}



    /**
     * Relogin through the proxy; the result arrives in loginListener.
     */
    public void Relogin() {

        Log.i("zyx", "Relogin:");
        try {
            BeldelinProxy.getInstance().reLogin(this, loginListener);
        } catch (Exception e) {
            Log.i("zyx", e.toString());
            BeldelinToastUtil.showMessage(m_activity, e.toString());
        }
    }

    public void logout() {
        Log.i("zyx", "logout:");
        Beldelin.logout(this);
    }

    /**
     * Errors are logged and shown as a toast with the exception text.
     */
    public void SetBeldelinServerId(String serverId)
    {
        Log.i("zyx", "SetBeldelinServerId:"+serverId);
        try {
            BeldelinProxy.getInstance().setBeldelinServerId(serverId);
        } catch (Exception e) {
            Log.i("zyx","SetBeldelinServerId:"+e.toString());
            BeldelinToastUtil.showMessage(m_activity, e.toString());
        }
    }

	/**
	 * The appchina channel first writes the price into the proxy metadata as price=1, e.g. 6 gives
	 * 6=1. The completion callback only logs; reporting happens in paycallback through
	 * paylisterner.
	 */
	public void doPay(String itemname, int price, String mark, int ratio) {
		Log.i("zyx", "dopay:"+itemname+"price:"+price + "mark:"+mark + "ratio:"+ratio);
		if(m_beldelin_lyname.equals("appchina"))
		{
			Bundle metaData = BeldelinProxy.getInstance().getMetaData();
			metaData.putString("Beldelin.appchina.goods",price+"=1");
		}
		try {
			BeldelinProxy.getInstance().purchase(m_activity,itemname, price, ratio, mark, new Beldelin.PurchaseDialogListener() {
				@Override
				public void onComplete(int retCode, String retMsg) {
					Log.i("zyx", "dopay onComplete:" + retCode + "arg1:" + retMsg);
				}
			});
		} catch (Exception e) {
			Log.i("zyx", "SetBeldelinServerId:"+e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}
	/**
	 * If the platform shows its own exit flow, onComplete finishes the activity; if it has none,
	 * onNodialog shows a dialog where cancel re-hides the bars and confirm finishes.
	 */
	public void Quit(final String title,final String canceltext,final String suretext)
	{
		Log.i("zyx", "Quit:");
		BeldelinProxy.getInstance().exit(this,new Beldelin.ExitCallback(){

			@Override
			public void onComplete() {
				finish();
			}

			@Override
			public void onNodialog() {
				BeldelinDialog dialog = new BeldelinDialog(m_activity);
				dialog.setTitle(title);
				dialog.setNegativeButton(canceltext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("zyx", "appquit cancel");
						Message msg = hideyBarHandler.obtainMessage();
						msg.what = 1;
						msg.sendToTarget();
					}
				});
				dialog.setPositiveButton(suretext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dialog.show();
			}
		});
	}

    /**
     * Only mark reaches Beldelin.purchase; price is only logged, and the callback only logs.
     */
    public void dosfksdfk(int price, String mark) {
        Log.i("zyx", "doPayByExtent:price:"+price + "mark:"+mark);
        try {
            Beldelin.purchase(m_activity, mark, new Beldelin.PurchaseDialogListener() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i("zyx", "doPayByExtent:price onComplete:" + retCode + "arg1:" + retMsg);

                }
            });
        } catch (Exception e) {
            Log.i("zyx", "SetBeldelinServerId:"+e.toString());
            BeldelinToastUtil.showMessage(m_activity, e.toString());
        }
    }

    /**
     * Same call as dosfksdfk: only mark is passed to Beldelin.purchase and price is only logged.
     */
    public void doWebPay(int price,String mark)
	{
		Log.i("zyx", "doPayByExtent:price:"+price + "mark:"+mark);
		try {
			Beldelin.purchase(m_activity,mark, new Beldelin.PurchaseDialogListener() {
				@Override
				public void onComplete(int retCode, String retMsg) {
					Log.i("zyx", "doPayByExtent:price onComplete:" + retCode + "arg1:" + retMsg);

				}
			});
		} catch (Exception e) {
			Log.i("zyx", "SetBeldelinServerId:"+e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}

	/**
	 * Calls Beldelin.autoPlay with a fixed argument; the result arrives in loginListener.
	 */
	public void autologin() {
		Log.i("zyx", "autoPlay:");
        Beldelin.autoPlay(this,"4162", loginListener);
	}

	/**
	 * On success the password text is sent to Unity as GetInheritPwdOK; on failure the message is
	 * shown as a toast.
	 */
	public void getInheritPwd(String usercode) {
		Beldelin.getInheritPwd(this,usercode, new Beldelin.RequestDataListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinDataEntity data) {
				if (retCode == 0) {
					String passwd=data.getData();
					Log.i("zyx", "get password ok");
					UnityPlayer.UnitySendMessage("Main GameObject", "GetInheritPwdOK", passwd);
				}
				else {
					BeldelinToastUtil.showMessage(m_activity, retMsg);
					Log.i("zyx", "get password error:"+retMsg);
				}
			}
		});
		}
	/**
	 * Passes password before usercode to the SDK, the reverse of this method's parameter order.
	 * Success stores the entity, sends LoginSuccess like loginListener and hides the bars; it does
	 * not sync Glink.
	 */
	public void setInheritByPwd(String usercode,String password) {

		Beldelin.setInheritByPwd(m_activity, password,usercode,new Beldelin.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity info) {
				// 判断是不是登陆成功
				if (retCode == 0) {
					BeldelinToastUtil.showMessage(m_activity, "引継ぎ成功しました！");
					login_info_entity = info;
					String code = info.getKLSSO();
					String username = info.getUname();
					String userid = info.getUserId();
					Log.i("zyx", String.format(
							"login sucess username:%s userid:%s", username, userid));
					UnityPlayer.UnitySendMessage("Main GameObject","LoginSuccess", code+","+username+","+userid);
					Message msg = hideyBarHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				} else {
					Log.i("zyx", "login err:retCode:" + retCode + "retMsg:" + retMsg);
					login_info_entity = null;
					BeldelinToastUtil.showMessage(m_activity,retMsg);
				}
			}
		});
	}

	/**
	 * Writes the bitmap as PNG under the app files directory and returns its absolute path; an
	 * existing file of that name is overwritten. The quality 100 has no effect on PNG, which is
	 * lossless.
	 */
	String savePic(String cod_picname,Bitmap photo)
    {
        FileOutputStream fOut = null;
		String Checkpic = this.getFilesDir().getAbsolutePath() + "/" + cod_picname ;
        Log.i("zyx", "save pic path:" + Checkpic);
        try {
            fOut = new FileOutputStream(Checkpic);
        } catch (FileNotFoundException e) {
            Log.i("zyx", "get pic path error:" + e.toString());
        }
        photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            Log.i("zyx", "save pic error:" + e.toString());
        }
        try {
            fOut.close();
        } catch (IOException e) {
            Log.i("zyx", "save pic finish error:" + e.toString());
        }
        return Checkpic;
    }
    /**
     * On success with a bitmap, saves it as jp_usercode.png and sends its path to Unity as
     * GetUsercodeOK; otherwise shows the message as a toast.
     */
    public void getUserCode() {

        Beldelin.getUserCode(m_activity, new Beldelin.GetUserCodeListener() {
            @Override
            public void onComplete(int retCode, String retMsg, Bitmap bitmap) {
                if (retCode == 0 && bitmap!=null) {
                    Log.i("zyx", "get pic ok");
                    String Checkpic = savePic("jp_usercode.png", bitmap);
                    UnityPlayer.UnitySendMessage("Main GameObject", "GetUsercodeOK", Checkpic);
                }
                else {
                    BeldelinToastUtil.showMessage(m_activity, retMsg);
                    Log.i("zyx", "get pic error:"+retMsg);
                }
            }
        });
    }



    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity, which shows an app not found toast.
     */
    public void openApp(String packageName) {
        PackageManager manager = m_activity.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.i("zyx", "cant found app:"+packageName);
            BeldelinToastUtil.showMessage(m_activity, "app not found");
        } else {
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			m_activity.startActivity(intent);
			Log.i("zyx", "lauch app ok");
        }
    }

    /**
     * Maps the active network to a label: wifi; CDMA gives sTwoG, EVDO 0/A/B sThreeG, GPRS and
     * EDGE TwoG, UMTS and HSDPA lThreeG; other subtypes, such as LTE, and no network give none.
     */
    public String GetNetType() {
        ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        String net_type = null;
        // no active network
        if (netInfo == null) {
            return "none";
        }
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            net_type = "wifi";
        } else {
            if (netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                return "sTwoG";
            } else if (netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                net_type = "sThreeG";
            } else if (netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                || netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                net_type = "TwoG";
            } else if (netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                    || netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
                net_type = "lThreeG";
            } else {
                net_type = "none";
            }
        }
        return net_type;
    }
	public void OpenApkFile(String path) {
		Log.i("zyx", "DownLoadAndInstall:"+path);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
		startActivity(i);
	}
	/**
	 * When logged in, the user center opens on the UI thread; otherwise Login starts instead.
	 */
	public void ShowUserCenter()
	{
		Log.i("zyx", "show usercenter");
		if ( Beldelin.isLogin()) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Beldelin.showUserCenter(m_activity, new Beldelin.DialogListener() {
							@Override
							public void onComplete(int retcode, String retmsg) {
								Log.i("zyx", "show user center:retCode" + retcode + " retMsg:" + retmsg);
							}
						});
					} catch (Exception e) {
						Log.i("zyx", e.toString());
						BeldelinToastUtil.showMessage(m_activity, e.toString());
					}
				}
			});
		}
		else {
			Login();
		}
	}

	/**
	 * Shows up to three buttons and sends context plus |1, |2 or |3 to OnDialogResult, e.g. buy|2
	 * for the second button; closeflag "false" makes it non-cancelable.
	 */
	public void ShowDialog(final String closeflag,final String title,final String desc,final String btn1,final String btn2,final String btn3,final String context) {
		Log.i("zyx", title+"|"+closeflag+"|"+btn1+"|"+btn2+"|"+btn3+"|"+context);
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog =
						new AlertDialog.Builder(m_activity)
								.setTitle(title)
								.setMessage(desc)
								.setPositiveButton(btn1, null)
								.setNeutralButton(btn3, null)
								.setCancelable(!closeflag.equals("false"))
								.setNegativeButton(btn2, null).create();
				// show must come first, because getButton returns buttons only after the dialog is
				// created; the listeners set afterwards replace the builder's, so each one
				// dismisses the dialog itself.
				dialog.show();
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", context+"|1");
						dialog.dismiss();
					}
				});
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", context+"|2");
						dialog.dismiss();

					}
				});
				// An empty third label hides the neutral button instead of wiring it.
				if (!btn3.equals(""))
					dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", context+"|3");
							dialog.dismiss();

						}
					});
				else
					dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Non-cancelable consent dialog: accept sends GetPrivacyAcceptOK true to Unity, the detail
	 * button opens the url in a web view, and back dismisses it and finishes the activity.
	 */
	public void ShowEuPrivacy(final String title,final String content,final String btnaccept,final String btndetail,final String url) {
		Log.i("zyx", "ShowEuPrivacy:"+title+"|"+content+"|"+btnaccept+"|"+btndetail+"|"+url+"|");
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinDialog dialog = new BeldelinDialog(m_activity);
				dialog.setCancelable(false);
				dialog.setTitle(title);
				dialog.setMessage(content);
				dialog.setPositiveButton(btnaccept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("zyx", "ShowEuPrivacy accept");
						UnityPlayer.UnitySendMessage("Main GameObject", "GetPrivacyAcceptOK","true");
					}
				});

				dialog.setNegativeButton(btndetail, false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BeldeLinLoginDialog loginDialog = new BeldeLinLoginDialog(m_activity, url);
						loginDialog.showWeb(new Beldelin.DialogListener() {
							@Override
							public void onComplete(int retCode, String retMsg) {
								Log.i("zyx", "Details");
							}
						});
					}
				});
				// Returns true only for back, so other keys keep their default handling.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean consumed= false;
						if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
							m_activity.finish();
							Log.i("zyx", "back");
							consumed=true;
						}
						return consumed;
					}
				});
				dialog.show();
			}
		});
	}
    /**
     * Opens the URL through the proxy with no completion listener.
     */
    public void ShowWeburl(String Url) {
		Log.i("zyx", "ShowWeburl:"+Url);
		BeldelinProxy.getInstance().showWeb(m_activity,Url,null);
    }

	/**
	 * Tries the app link first; any exception, such as no app for it, falls back to opening Url.
	 */
	public void openAppLink(String Url,String applink)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
			startActivity(intent);
			Log.i("zyx", "open link in app");
		}catch (Exception e) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
			startActivity(webIntent);
			Log.i("zyx", "open link in brower");
		}
	}

    /**
     * Lists installed package names and checks membership; an empty or null list gives false.
     */
    public boolean isAvilible(String packageName) {
        final PackageManager packageManager = this.getPackageManager();
       List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
       List<String> pName = new ArrayList<String>();
       if(pinfo != null){
          for(int i = 0; i < pinfo.size(); i++){
              String pn = pinfo.get(i).packageName;
              pName.add(pn);
          }
       }
       return pName.contains(packageName);
    }
	/**
	 * Returns the last percentage BatteryReceiver computed.
	 */
	public int GetBattery() {
        return m_battery;
    }
    public int GetBatteryTemp(){return  m_tempery;}

	/**
	 * getBytes, getString and IsAssertExit pass the path straight to the asset helper.
	 */
	public byte[] getBytes(String path) {
		return m_helper.getBytes(path);
	}

	public String getString(String path) {
		return m_helper.getString(path);
	}

	public boolean IsAssertExit(String path) {
		return m_helper.isFileExists(path);
	}
    /**
     * Country from the resource configuration locale; getsystemLocation asks Beldelin instead.
     */
    public String getnativelocation() {
		Configuration config = getResources().getConfiguration();
		Locale info = config.locale;
		return info.getCountry();
    }
    /**
     * Language from the resource configuration locale; getsystemLang asks Beldelin instead.
     */
    public String getnativeSystemLan() {
		Configuration config = getResources().getConfiguration();
		Locale info = config.locale;
		return info.getLanguage();
    }

	public String getsystemLocation() {

		return Beldelin.getSystemLocation(m_activity);
	}

	public String getsystemLang() {
		return Beldelin.getSystemLang(m_activity);
	}

	public void setkunlunLocation(String location) {
		Log.i("zyx", "setkunlunLocation:"+location);
		Beldelin.setLocation(location);
	}
	public String getkunlunLocation() {
		return Beldelin.getLocation();
	}

	/**
	 * Sets the platform language, and the help center language as well when an id is set.
	 */
	public void setLang(String lang)
	{
		Log.i("zyx", "setLang:"+lang);
        Beldelin.setLang(lang);
		if (!m_helpcenter_id.equals("")) {
			HelpsCenter.getInstance().setLang(lang);
		}
	}

	public String getLang()
	{
		return Beldelin.getLang();
	}

	/**
	 * String.valueOf of the raw value, so a missing key gives the text null.
	 */
	public String getBeldelinUnionId() {
		return String.valueOf(appconfig.get("Beldelin.unionId"));
	}
	public String getBeldelinProductId() {
		return String.valueOf(appconfig.get("Beldelin.productId"));
	}

	public void normaljump()
	{
		Uri uri = Uri.parse("market://details?id=" + getPackageName());

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	/**
	 * Returns true only after starting the Play store on this app's page; false when Google
	 * support is off or the store app has no launch intent.
	 */
	public boolean downloadBymarket()
    {
        boolean downloadflag=false;
        if(isSupoortGoogle()) {
            String marketPackage = "com.android.vending";
            String marketActivity = "com.google.android.finsky.activities.LaunchUrlHandlerActivity";
            final String PACKAGE_NAME = m_packename;
            Intent intent = getPackageManager().getLaunchIntentForPackage(marketPackage);
            if (intent == null) {
                Log.i("zyx", "cant find google play");
            } else{
                ComponentName comp = new ComponentName(marketPackage, marketActivity);
            intent.setComponent(comp);
            intent.setData(Uri.parse("market://details?id="+PACKAGE_NAME));
            startActivity(intent);
            downloadflag=true;
            }
        }
        return downloadflag;
    }

	/**
	 * Tries the store first; if that returns false or throws ActivityNotFoundException, the url is
	 * opened with ACTION_VIEW.
	 */
	public void DownLoadAndInstall(String url) {
		Log.i("zyx", "download apk:"+url);
		try {
            if (!downloadBymarket())
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException anfe) {
			Log.i("zyx", "open link in brower");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

    /**
     * Prepares a Looper when the calling thread has none and quits only that one, so a thread that
     * already had a Looper keeps it running.
     */
    public void copyToClipboard(String text){


        boolean prepared=Looper.myLooper()==null;
        if(prepared)
        {
            Looper.prepare();
        }
        clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("data", text);
        Log.i("zyx", "copyToClipboard"+text);
        clipboard.setPrimaryClip(textCd);
        // Only a Looper prepared here is quit; the main thread's may not be.
        if(prepared)
            Looper.myLooper().quit();
    }

	/**
	 * Publishes a feed post via Beldelin; the result is only logged.
	 */
	public void shareInFacebook(String title,String desc,String link,String piclink)
	{
		if(!isSupoortfacebook()){
			Log.i("zyx","not support facebook");
			return;
		}
		try {
			Beldelin.facebookPublishFeed(this,title,desc,link,piclink,new Beldelin.DialogListener(){
				@Override
				public void onComplete(int retCode, String retMsg) {
					Log.i("zyx", "shareInFacebook :" + retCode + " arg1:" + retMsg);
                }
			});
		} catch (Exception e) {
			Log.i("zyx", e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}

	public void openFacebook(String facebookUrl,String facebookid)
	{
		try {
			PackageInfo packageInfo= getPackageManager().getPackageInfo("com.facebook.katana",0);
			if(packageInfo.versionCode>=3002850){
				Uri uri= Uri.parse("fb://facewebmodal/f?href=" + facebookUrl); //用手机上客户端打开
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
				Log.i("zyx", "open facebook:"+uri.toString());
			}else{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookid)));
				Log.i("zyx", "open facebook id");
			}
		}catch (PackageManager.NameNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
			Log.i("zyx", "open facebook in brower");
		}

	}
	/**
	 * On success the recipient ids are joined with a trailing pipe, e.g. a and b give a|b|, and
	 * sent to Unity as AddFacebookFriendOk.
	 */
	public void inviteFriend(String mesg,String title)
	{
		if(!isSupoortfacebook()){
			Log.i("zyx","not support facebook");
			return;
		}
		Log.i("zyx", "inviteFriend:"+mesg);
		try {
			Beldelin.facebookSendRequest(this,mesg,title,new Beldelin.FbInviteListener(){

				@Override
				public void onError(String error) {
					Log.i("zyx", "inviteFriend error:"+error);

				}
				@Override
				public void onSuccess(Bundle values) {
					Log.i("zyx", "inviteFriend ok:"+values.toString());
					// A null recipient list throws inside onSuccess.
					ArrayList<String> reclist=values.getStringArrayList("request_recipients");
					String requst_id = values.getString("requst_id");
					String recliststring="";
					for(int i=0;i<reclist.size();i++)
					{
						recliststring+=reclist.get(i);
						recliststring+="|";
					}
					Log.i("zyx", "send ok:"+recliststring);
					UnityPlayer.UnitySendMessage("Main GameObject", "AddFacebookFriendOk", recliststring);
				}
				@Override
				public void onCancel() {
					Log.i("zyx", "inviteFriend onCancel:");
				}

			});
		} catch (Exception e) {
			Log.i("zyx", e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}

	/**
	 * Sends the raw response text to Unity as getFacebookInfo; the exception callbacks only log.
	 */
	public void getfacebookInfo()
	{
        if(!isSupoortfacebook()){
            Log.i("zyx","not support facebook");
            return;
        }
		Log.i("zyx", "getfacebookInfo:");
		try {
			Beldelin.facebookGetUserInfos(this, new Beldelin.RequestListener() {

				@Override
				public void onFileNotFoundException(
						FileNotFoundException e) {
					Log.i("zyx", "FileNotFoundException:"+e.toString());
				}

				@Override
				public void onIOException(IOException e) {
					Log.i("zyx", "IOException:"+e.toString());
				}

				@Override
				public void onMalformedURLException(
						MalformedURLException e) {
					Log.i("zyx", "MalformedURLException:"+e.toString());
				}

				@Override
				public void onComplete(String response) {
					Log.i("zyx", "result:"+response);
					UnityPlayer.UnitySendMessage("Main GameObject", "getFacebookInfo", response);
				}
			});
		} catch (Exception e) {
			Log.i("zyx", "getfacebookInfo:"+e.toString());
		}
	}
	/**
	 * Logs out of Facebook through Beldelin when supported; errors are logged.
	 */
	public void facebookLogout()
	{
        if(!isSupoortfacebook()){
            Log.i("zyx","not support facebook");
            return;
        }
		Log.i("zyx", "facebookLogout");
		try {
			Beldelin.facebookLogout(this);
        }catch (Exception e)
        {
            Log.i("zyx","facebookLogout:"+e.toString());
        }
	}

	/**
	 * Logs only; enterGame calls it when the floating view checks pass.
	 */
	public void setFacebookRoleInfo(Bundle gameInfo)
	{
		Log.i("zyx", "setFacebookRoleInfo:");
	}

    /**
     * On success Unity gets UnlockAchievementsOK with the returned message; failures are only
     * logged.
     */
    public void unlockAchievements(String achievementId)
    {
        Log.i("zyx", "unlockAchievements:"+achievementId);
		if(isSupoortGoogle()) {
            try {
                GoogleSdk.unlockAchievements(this, achievementId, new GoogleSdk.Callback() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        if (retCode == 0) {
                            UnityPlayer.UnitySendMessage("Main GameObject", "UnlockAchievementsOK", retMsg);
                            Log.i("zyx", "unlockAchievements okretCode:" + retCode+"|retMsg:" + retMsg);
                        } else
                            Log.i("zyx", "unlockAchievements fail:retCode:" + retCode+"|retMsg:" + retMsg);
                    }

                });
            } catch (Exception e) {
                Log.i("zyx", "unlockAchievements" + e.toString());
            }
        }
    }
	/**
	 * Increments by num; the result is only logged.
	 */
	public void incrementAchievements(String achievementId,int num)
	{
		if(isSupoortGoogle()) {
			Log.i("zyx", "incrementAchievements:" + achievementId);
			try {
                GoogleSdk.incrementAchievements(this, achievementId, num, new GoogleSdk.Callback() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        Log.i("zyx", "incrementAchievements:retCode:" + retCode + "|retMsg:" + retMsg);
                    }

                });
			} catch (Exception e) {
				Log.i("zyx", e.toString());
			}
		}
	}
	/**
	 * Connects first and opens the achievements screen only when connection returns 0.
	 */
	public void showAchievements()
	{
		if(isSupoortGoogle()) {
            Log.i("zyx", "showAchievements:");
            try {
                GoogleSdk.connectGoogle(m_activity, false, new GoogleSdk.Callback() {
                    @Override
                    public void onComplete(int retCode, String retmsg) {

                        if (retCode == 0) {
                            GoogleSdk.showAchievements(MainActivity.this);
                        } else {
                            Log.i("zyx", "connect err:" + retCode);
                        }
                    }
				});
			} catch (Exception e) {
				Log.i("zyx", e.toString());
				BeldelinToastUtil.showMessage(m_activity, e.toString());
			}
		}
	}
    /**
     * Unity gets getsubmitGoogleCallback with name whatever retCode is, so it cannot tell success
     * from failure by that message.
     */
    public  void submitScore(final String Leaderboardsid,int score,final String name) {
        if(!isSupoortGoogle()){
            Log.i("zyx","LeaderBorad not supoort");
            return;
        }
        Log.i("zyx", "rankboradid:" + Leaderboardsid+" score:"+score+"name:"+name);
        try {
            GoogleSdk.submitScore(this,Leaderboardsid,score,new GoogleSdk.Callback() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i("zyx", "submitScore:retCode:" + retCode + "|retMsg:" + retMsg);
                    UnityPlayer.UnitySendMessage("Main GameObject", "getsubmitGoogleCallback", name);
                }

            });
        } catch (Exception e) {
            Log.i("zyx", e.toString());
        }
    }
	/**
	 * Connects first and shows the board only when connection returns 0; failures are logged.
	 */
	public void showLeaderboards(final String Leaderboardsid)
	{
        if(!isSupoortGoogle()){
            Log.i("zyx","LeaderBorad not supoort");
            return;
        }
		Log.i("zyx", "showLeaderboards:"+Leaderboardsid);
		try {
            GoogleSdk.connectGoogle(m_activity, false, new GoogleSdk.Callback() {
                @Override
                public void onComplete(int retCode, String retmsg) {
                    if (retCode == 0) {
                        GoogleSdk.showLeaderboards(MainActivity.this,Leaderboardsid);
                    } else {
                        Log.i("zyx", "submitScore:" + retCode);
                    }
                }
            });
		} catch (Exception e) {
			Log.i("zyx", e.toString());
			BeldelinToastUtil.showMessage(m_activity, e.toString());
		}
	}

    /**
     * Runs only when both Google checks pass. On retcode 0 each purchase goes to Unity as
     * getPromotionsBack with originalJson|itemType|signature, the three values
     * googlePlayConsumePurchase takes back.
     */
    public void GetAllPromotions() {

        if(isSupoortGoogle()) {
            try {
                if (!isSupoortGoogle()) {
                    Log.i("zyx", "GooglePromote not supoort");
                }
                else if (!isSupoortGooglecode()) {
                    Log.i("zyx", "GooglePromote not supoort ar");
                } else {
                    Log.i("zyx", "begin GetAllPromotions:");
                    GooglePlaySdk.getInstance().getPromotions(this, new GooglePlaySdk.FinishedListener<List<com.beldelin.platform.android.google.Purchase>>() {
                        @Override
                        public void onFinished(int retcode, String retmsg, List<com.beldelin.platform.android.google.Purchase> purchases) {
                            Log.i("zyx", "getPromotions ok:" + purchases);
							if(retcode==0)
                            for (com.beldelin.platform.android.google.Purchase p: purchases) {
								Log.i("zyx", "getPromotions:" + p.getOriginalJson()+"|"+p.getItemType()+"|"+p.getSignature());
                                UnityPlayer.UnitySendMessage("Main GameObject", "getPromotionsBack", p.getOriginalJson()+"|"+p.getItemType()+"|"+p.getSignature());
							}
                        }
                    });

                }
            }
            catch (Exception e)
            {
                Log.i("zyx", "GetAllPromotions:"+e.toString());
            }
        }

    }

    /**
     * Rebuilds the purchase from the three parts sent by getPromotionsBack and consumes it; on
     * success Unity gets consumPromotionsOK in the same json|type|signature form. Only
     * JSONException is caught here.
     */
    public void googlePlayConsumePurchase(final String jsonstring,String itemtype,String Signature) {
		if(isSupoortGoogle()) {
            Log.i("zyx", "googlePlayConsumePurchase:" + jsonstring+" itemtype:"+itemtype+" Signature:"+Signature);
            try {
                if (!isSupoortGooglecode()) {
                    Log.i("zyx", "GooglePromote not supoort ar");
                } else {
					com.beldelin.platform.android.google.Purchase purchaseitem = new com.beldelin.platform.android.google.Purchase(itemtype,jsonstring,Signature);
                    GooglePlaySdk.getInstance().consumePurchase(this, purchaseitem, new GooglePlaySdk.FinishedListener<com.beldelin.platform.android.google.Purchase>() {
                        @Override
                        public void onFinished(int ret, String message, com.beldelin.platform.android.google.Purchase purchase) {
                            Log.i("zyx", "beldelin GooglePlaySdk:consumePurchase:" + purchase + " retCode:" + ret + " retMsg" + message);
							if(ret==0)
                                UnityPlayer.UnitySendMessage("Main GameObject", "consumPromotionsOK", purchase.getOriginalJson()+"|"+purchase.getItemType()+"|"+purchase.getSignature());
                        }
                    });
                }
            } catch (JSONException e) {
                Log.i("zyx", "googlePlayConsumePurchase:exp:" + e.toString());
            }
        }
    }

	/**
	 * googlePlayPurchase is called right after prepareSingleChannelPurchase, without waiting for
	 * its callback, which only logs on success.
	 */
	public void googlePay(String itemname, int price, String mark, int ratio) {
        Log.i("zyx", "googlePay:"+itemname+"price:"+price + "mark:"+mark + "ratio:"+ratio);
        Beldelin.prepareSingleChannelPurchase(this,mark, new Beldelin.PurchaseDialogListener() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                if(retCode==0) {
                	Log.i("zyx", "prepareSingleChannelPurchase retCode:" + retCode + "arg1:" + retMsg);
				}
            }
        });
			Beldelin.googlePlayPurchase(this, itemname);
	}
	/**
	 * Static role data last stored by SubmitData; empty until then, so readers get the text null
	 * for each key.
	 */
	public static Bundle roleinfo_data = new Bundle();	
	/**
	 * Sends role id, name, level, VIP level and zone name to the help center; missing keys reach
	 * it as the text null.
	 */
	public void ShowFAQs()
	{
		if (m_helpcenter_id.equals(""))
			return;
		Log.i("zyx", "ShowFAQs:");
		Bundle gameinfo = new Bundle();
		String zonename=String.valueOf(this.roleinfo_data.get("serverName"));
		String zoneid=String.valueOf(this.roleinfo_data.get("serverId"));
		String Rolelevel=String.valueOf(this.roleinfo_data.get("roleLevel"));
		String vip=String.valueOf(this.roleinfo_data.get("vipLevel"));
		String id=String.valueOf(this.roleinfo_data.get("roleId"));//角色id
		String name=String.valueOf(this.roleinfo_data.get("roleName"));
		
		gameinfo.putString("roleId", id);
		gameinfo.putString("roleName", name);
		gameinfo.putString("roleLevel", Rolelevel);
		gameinfo.putString("vipLevel", vip);
		gameinfo.putString("zoneName", zonename);
		HelpsCenter.getInstance().showHelp(this, gameinfo, new DialogListener() {
			@Override
			public void onComplete(int retcode, String retmsg) {
				Log.d("log","retcode="+retcode+",retmsg="+retmsg);
			}
		});
	}
	/**
	 * Logs only.
	 */
	public void ContackUS()
	{
		Log.i("zyx", "ContackUS:");
	}
	/**
	 * Opens the Glink home only when a Glink id is configured.
	 */
	public void ShowNaverCafe() {
		if (!m_glinkid.equals("")) {
			Glink.startHome(this);
		}
	}
    /**
     * Sets infostr as the AppsFlyer customer user id when AppsFlyer is keyed.
     */
    public void SendUserinfoToAppsflyer(String infostr)
    {
        if (!m_AppsFlyer_key.equals("")) {
            Log.i("zyx", "AppsFlyer SendUserinfoToAppsflyer:" + infostr);
            AppsFlyerLib.getInstance().setCustomerUserId(infostr);
        }
    }

    /**
     * Builds hs-custom-metadata with tags [serverName, roleName, vip+vipLevel] and the VIP and
     * role levels; with no role data yet, the tags read null, null and vipnull.
     */
    HashMap<String , Object> get_userconfig() {
        String zonenamesever=String.valueOf(this.roleinfo_data.get("serverName"));
        String zoneid=String.valueOf(this.roleinfo_data.get("serverId"));
        String Rolelevel=String.valueOf(this.roleinfo_data.get("roleLevel"));
        String vip=String.valueOf(this.roleinfo_data.get("vipLevel"));
        String id=String.valueOf(this.roleinfo_data.get("roleId"));//角色id
        String name=String.valueOf(this.roleinfo_data.get("roleName"));

        ArrayList tags = new ArrayList();
        tags.add(zonenamesever);
        tags.add(name);
        tags.add("vip"+vip);

        Map metadataMap=new HashMap();
        metadataMap.put("hs-tags",tags);
        metadataMap.put("vipLevel",vip);
        metadataMap.put("roleLevel",Rolelevel);

        HashMap<String, Object> configmap = new HashMap<String, Object>();
        configmap.put("hs-custom-metadata", metadataMap);
        return configmap;
    }

	/**
	 * Empty.
	 */
	public void showElva()
	{
	}

	/**
	 * False when Unity Ads is off, otherwise UnityAds.isReady for that placement.
	 */
	public boolean isUnityAdsReady(String adsid)
	{
		Log.i("zyx", "isUnityAdsReady:"+adsid);
		boolean readyADS=false;
		if(m_unityadsId.equals("")) {
			Log.i("zyx", "unityads not active");
			readyADS=false;
		}
		else
		readyADS = UnityAds.isReady(adsid);
		return readyADS;
	}

	/**
	 * Empty string when Unity Ads is off, otherwise the placement state as text.
	 */
	public String getUnityAdsState(String adsid)
	{
		Log.i("zyx", "getUnityAdsState:"+adsid);
		if(m_unityadsId.equals("")) {
			Log.i("zyx", "unityads not active");
			return "";
		}
		return UnityAds.getPlacementState(adsid)+"";
	}
	/**
	 * Shows the placement only when it is ready; otherwise nothing happens, and the finish result
	 * arrives in the onCreate listener as a |12 message.
	 */
	public void showUnityAds(String adsid)
	{
		if(m_unityadsId.equals("")) {
			Log.i("zyx", "unityads not active");
			return;
		}
		Log.i("zyx", "showUnityAds:"+adsid+" is ready:"+UnityAds.isReady()+" state:"+UnityAds.getPlacementState(adsid));
		if (UnityAds.isReady(adsid))
			UnityAds.show(this,adsid);

	}

	/**
	 * Same as showUnityAds but for the default placement.
	 */
	public void showUnityAdsDefault()
	{
		if(m_unityadsId.equals("")) {
			Log.i("zyx", "unityads not active");
			return;
		}
		Log.i("zyx", "showUnityAdsDefault is ready:"+UnityAds.isReady()+" state:"+UnityAds.getPlacementState());
		if (UnityAds.isReady())
			UnityAds.show(this);

	}

///////////////////////////////////////////////////////////////////////////////////////////////语音////////////////////////////////////////////////////////////

	public void initXunFei(String strDataDir)
	{
		// Sets the data directory with mobile data use off.
		Log.i("xfvoice", "initXunFei");
		boolean bAllowMobileData = false;
		m_xunfei.setDataDir(strDataDir, bAllowMobileData);
	}
	public void RecorderCancel()
	{
		m_xunfei.RecorderCancel();
	}
	public void RecorderStop()
	{
		m_xunfei.RecorderStop();
	}
	public boolean isRecognizeFinished()
	{
		return m_xunfei.isRecognizeFinished();
	}
	public boolean isAllRecognized()
	{
		return m_xunfei.isAllRecognized();
	}
	public void resetAudio()
	{
		m_xunfei.resetAudio();
	}
	public int getRecordVolume()
	{
		return m_xunfei.getRecordVolume();
	}	
	/**
	 * Plays the AAC file when bAAC is true, otherwise the PCM file, and returns that call's
	 * result.
	 */
	public int playAudioDataFile(String voice_id, boolean bAAC)
	{
		return (bAAC) ? m_xunfei.playAAC(voice_id) : m_xunfei.playPCM(voice_id);
	}
	public int RecorderStart(String voice_id, int iSeconds, boolean bRecordToFile)
	{
		return m_xunfei.RecorderStart(voice_id, iSeconds, bRecordToFile);
	}
	public boolean RecorderUpdate()
	{
		return m_xunfei.RecorderUpdate();
	}
	public String getIatResultAll()
	{
		return m_xunfei.getIatResultAll();
	}
	public String getAudioPostFix()
	{
		return m_xunfei.getAudioPostFix();
	}
	public void playAAC(String voice_id)
	{
		m_xunfei.playAAC(voice_id);
	}
	public int  pcm2AAC(String voice_id)
	{
		// Conversion input is taken as 16000 Hz PCM.
		int pcm16khzRate = 16000;
		return m_xunfei.pcm2AAC(m_activity.getBaseContext(), voice_id, pcm16khzRate);
	}

	/**
	 * Before API 23 it returns true. On 23 or later, an app targeting 23 or later uses
	 * checkSelfPermission, and an older target uses PermissionChecker; if the package lookup
	 * fails, the target defaults to 23.
	 */
	public boolean hadVoiceRight(){
		boolean result = true;
		Context context = getApplicationContext();
		int targetSdkVersion = Build.VERSION_CODES.M;
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.i("zyx", "hadVoiceRight error:"+e.toString());
		}
		Log.i("zyx", "hadVoiceRight:"+targetSdkVersion+"==="+Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			} else {
				if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	/**
	 * The hint, settings and cancel texts ride in the permissions array after RECORD_AUDIO and
	 * come back in onRequestPermissionsResult, where indices 1 to 3 become the dialog message and
	 * buttons.
	 */
	public void requestVoiceRight(final String hintStr,final String setStr,final String cancelStr)
	{
		if(!hadVoiceRight())
		{
			Log.i("zyx", "request right");
			ActivityCompat.requestPermissions(m_activity, new String[]{Manifest.permission.RECORD_AUDIO,hintStr,setStr,cancelStr}, 10001);
		}
	}

	/**
	 * Adds a second set of texts at indices 4 to 6, which onRequestPermissionsResult uses only for
	 * the jp area.
	 */
	public void requestVoiceRight2(final String hintStr,final String setStr,final String cancelStr,final String hintStr2,final String setStr2,final String cancelStr2)
	{
		if(!hadVoiceRight())
		{
			Log.i("zyx", "request right2");
			ActivityCompat.requestPermissions(m_activity, new String[]{Manifest.permission.RECORD_AUDIO,hintStr,setStr,cancelStr,hintStr2,setStr2,cancelStr2}, 10001);

		}
	}


	/**
	 * Handles code 10001 from the voice requests; code 15880 from requestAllPermision is only
	 * logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("zyx", "onRequestPermissionsResult:"+requestCode);
		if (requestCode == 10001) {
			Log.i("zyx", "onRequestPermissionsResult:"+Arrays.toString(permissions)+" grantResults:"+Arrays.toString(grantResults));
			// Success needs at least four entries, RECORD_AUDIO first and the first result
			// granted.
			if (permissions.length>=4&&permissions[0].equals(Manifest.permission.RECORD_AUDIO)&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i("zyx", "request right");
			}
			else {
				Log.i("zyx", "request error:"+Arrays.toString(grantResults));
				if(permissions.length>=4&&permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
					Log.i("zyx", "check should show");
					// When no rationale should be shown, such as a permanent denial, the dialog
					// offers the app settings screen with texts 1 to 3.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        Log.i("zyx", "show dialog1 allway DENIED");
						AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(permissions[1])
								.setPositiveButton(permissions[2],new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.setData(Uri.fromParts("package", getPackageName(), null));
										startActivity(intent);
									}
								})
								.setNegativeButton(permissions[3], new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								})
								.create();
						dialog.show();
					}
					else if(permissions.length>=7&&grantResults[0]== PackageManager.PERMISSION_DENIED&&m_area_name.equals("jp"))
                    {
                        // Otherwise, for jp with seven entries and a denied result, a second
                        // dialog offers settings with texts 4 to 6.
                        Log.i("zyx", "show dialog2 DENIED");
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(permissions[4])
                                .setPositiveButton(permissions[5],new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(permissions[6], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
				}
                else
                {
                    // Reached when the array is too short or does not start with RECORD_AUDIO;
                    // only logs.
                    Log.i("zyx", "give right error:"+permissions.length);
                    if(grantResults.length>0)
                    Log.i("zyx", "give right error2:"+grantResults[0]);
                }
			}
		}
		else if (requestCode == 15880) {
			Log.i("zyx", "get result");
		}
	}

	public int pcm2Txt(String voice_id){
		return m_xunfei.pcm2Txt(voice_id);
	}

	public void EnableXunFei(boolean bEnable)
	{
		m_xunfei.EnableXunFei(this, bEnable);
	}
	public void EnableDebugVolume(boolean bDebugVolume){
		m_xunfei.EnableDebugVolume(bDebugVolume);
	}

	/**
	 * Returns build constants from ApkSVNVersion unchanged.
	 */
	public int GetAppVer() {
		return ApkSVNVersion.APK_SVN_VERSION;
	}

	public String GetAppVerDT() {
		return ApkSVNVersion.APK_SVN_VERSION_DT;
	}

	public void ResetAudioDevice(){
		m_xunfei.ResetAudioDevice();
	}
	
	public void crash_test(){
		m_xunfei.crash_test();
	}

	/**
	 * This and the next two methods only log; GoogleNotifyGetInfo always returns an empty string.
	 */
	public void GoogleNotifyOpen(String batchId)
    {
        Log.i("zyx","GoogleNotifyOpen:"+batchId);
    }

	public void GoogleNotifyClose(String batchId)
    {
        Log.i("zyx","GoogleNotifyClose:"+batchId);
    }

	public String GoogleNotifyGetInfo()
    {
        Log.i("zyx","GoogleNotifyGetInfo:");
		return "";
    }

	/**
	 * Needs billingClient from onCreate. Unity gets googlebill|18 when setup succeeds and
	 * googlebill|17 on disconnect; other setup errors are only logged.
	 */
	public void ConnectBillService()
	{
		Log.i("zyx", "ConnectBillService");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                int errorcode = billingResult.getResponseCode();
                if(errorcode==BillingClient.BillingResponseCode.OK) {
					Log.i("zyx", "connect ok");
					UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult","googlebill|18");
				}
                else {
                    Log.i("zyx", "get list error"+billingResult.getDebugMessage() +" errcode:"+errorcode);
                }
            }

			@Override
			public void onBillingServiceDisconnected() {
				Log.i("zyx", "google service disconnect");
				UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult","googlebill|17");
			}
        });

	}
    /**
     * Splits the pipe-separated ids and queries through GooglePlaySdk; each JSON entry adds
     * currencycode=..&price=..&sku=..] and the whole string goes to Unity with |16, without
     * originalPrice.
     */
    public void GetProductInfo2(String product_list_str)
    {
        Log.i("zyx","GetProductInfo:"+product_list_str);
        String[] buddlearr = product_list_str.split("\\|",0);
        ArrayList<String> skuList = new ArrayList<>();
        for(String productid : buddlearr){
            skuList.add(productid);
        }
        GooglePlaySdk.getInstance().getSkuDetails(this, skuList, new GooglePlaySdk.FinishedListener<ArrayList<String>>() {
            @Override
            public void onFinished(int errorCode, String msg,ArrayList<String> skuDetailsList) {
                if (errorCode ==0) {
                    String sendstr="";
                    for (String jsonstr: skuDetailsList) {
                        try {
                            JSONObject object = new JSONObject(jsonstr);
                            sendstr += "currencycode=";
                            sendstr += object.getString("price_currency_code");
                            sendstr += "&price=";
                            sendstr += object.getString("price");
                            sendstr += "&sku=";
                            sendstr += object.getString("productId");
                            sendstr += "]";
                        }
                        catch (JSONException e) {

                            Log.i("zyx", "onSkuDetailsResponse ok,sendstr:"+e.getMessage());
                        }


                    }
                    Log.i("zyx", "onSkuDetailsResponse ok,sendstr:"+sendstr);
                    UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult",sendstr+"|16");
                } else {

                    Log.i("zyx", "get onSkuDetailsResponse  errcode:" + errorCode);
                }
            }
        });


    }
    /**
     * Unity gets retCode#retMsg|19.
     */
    void getMobileCode(String phone_num)
    {
        Log.i("zyx","getMobileCode : " + phone_num+",");
        Beldelin.getMobileCode(MainActivity.this,phone_num,new Beldelin.DialogListener(){

            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("zyx","getMobileCode complete: "+retCode+"#"+retMsg);
                UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", retCode+"#"+retMsg+"|19");
            }
        });
    }
    /**
     * Returns the negation of BeldelinUtil.isBindingPhoneForGame.
     */
    boolean isBindForGame() {
        boolean bindok = BeldelinUtil.isBindingPhoneForGame();
        Log.i("zyx","isBindForGame : " + bindok );
        return bindok == true ? false:true;
    }
    /**
     * Unity gets retCode#retMsg|20.
     */
    void bindMobilephone(String phone_num,String phone_code)
    {
        Log.i("zyx","bindMobilephone : " + phone_num);
        Beldelin.bindMobilephone(phone_num,phone_code,new Beldelin.DialogListener(){
            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("zyx","bindMobilephone complete: "+retCode+"#"+retMsg);
                UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", retCode+"#"+retMsg+"|20");
            }
        });
    }
    /**
     * Unity gets retCode#retMsg|21.
     */
    void getEmailCode(String email)
    {
        Log.i("zyx","getEmailCode : " + email+",");
        Beldelin.getEmailCode(email,new Beldelin.DialogListener(){
            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("zyx","getEmailCode complete: "+retCode+"#"+retMsg);
                UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", retCode+"#"+retMsg+"|21");
            }
        });
    }
    /**
     * Returns the negation of BeldelinUtil.isBindingEmailForGame.
     */
    boolean isBindEmailForGame() {
        boolean bindok = BeldelinUtil.isBindingEmailForGame();
        Log.i("zyx","isBindEmailForGame : " + bindok );
        return bindok == true ? false:true;
    }
    /**
     * Unity gets retCode#retMsg|22.
     */
    void bindEmailCode(String email,String email_code)
    {
        Log.i("zyx","bindEmailCode : " + email);
        Beldelin.bindEmail(email,email_code,new Beldelin.DialogListener(){
            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("zyx","bindEmailCode complete: "+retCode+"#"+retMsg);
                UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult", retCode+"#"+retMsg+"|22");
            }
        });
    }
	/**
	 * Needs billingClient from onCreate. Queries in-app items and sends entries like
	 * currencycode=USD&price=$0.99&sku=gem1&originalPrice=$0.99] joined together with |16, the
	 * same code as GetProductInfo2; errors or a null list are only logged.
	 */
	public void GetProductInfo(String product_list_str)
	{
		Log.i("zyx","GetProductInfo:"+product_list_str);
		String[] buddlearr = product_list_str.split("\\|",0);
		ArrayList<String> skuList = new ArrayList<> ();
        for(String productid : buddlearr){
			skuList.add(productid);
		}
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				int errorcode = billingResult.getResponseCode();
				Log.i("zyx", "get error code:" + errorcode);
				if(errorcode==BillingClient.BillingResponseCode.OK&&skuDetailsList!=null) {
                    String sendstr="";
                    for(int i=0;i<skuDetailsList.size();i++){
                        SkuDetails info = skuDetailsList.get(i);
                        sendstr += "currencycode=";
                        sendstr += info.getPriceCurrencyCode();
                        sendstr += "&price=";
                        sendstr += info.getPrice();
                        sendstr += "&sku=";
                        sendstr += info.getSku();
						sendstr += "&originalPrice=";
						sendstr += info.getOriginalPrice();
                        sendstr += "]";
                    }
                    Log.i("zyx", "onSkuDetailsResponse ok,sendstr:"+sendstr);
                    UnityPlayer.UnitySendMessage("Main GameObject", "OnDialogResult",sendstr+"|16");
                } else {
					Log.i("zyx", "get onSkuDetailsResponse error"+billingResult.getDebugMessage() +" errcode:"+errorcode);
				}
			}
		});
	}
}
