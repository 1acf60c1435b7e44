package com.beldelin.smsy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.beldelin.platform.android.BeldeLinLoginDialog;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gocpa.android.sdk.GocpaTracker;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityHost;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

import center.helps.sdk.android.HelpsCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** MainActivity as the start runs it: Unity's calls by name, what reaches Unity and the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Start s;
	final List<String> af = AppsFlyerLib.getInstance().events, fb = FirebaseAnalytics.getInstance(null).events;

	void start(String... meta) throws Exception {
		s = new Start().launch(meta);
	}

	Object run(String line) throws Exception {
		return s.run(line);
	}

	/** The last message that reached Unity. */
	static String unity() {
		return last(ShadowLog.getLogsForTag("Unity")).msg;
	}

	static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	static String dialog() {
		return UnityHost.describe(ShadowDialog.getLatestDialog());
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) s.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void startReadsMetaDataStartsSdksHidesBarsReadsBattery() throws Exception {
		start();
		assertEquals("world", MainActivity.appconfig.getString("smsy.area_name"));
		assertEquals(28000000, Glink.cafeId);
		assertEquals("help-world", HelpsCenter.getInstance().appId);
		assertNotEquals(0, s.bars & View.SYSTEM_UI_FLAG_FULLSCREEN);
		run("broadcast android.intent.action.BATTERY_CHANGED level=45 scale=50 temperature=312");
		assertEquals(90, run("GetBattery"));
		assertEquals(312, run("GetBatteryTemp"));
	}

	@Test
	public void noUnityAdsWithoutKey() throws Exception {
		start("smsy.unity_ads", "");
		assertEquals(false, run("isUnityAdsReady video"));
		assertEquals("", run("getUnityAdsState video"));
	}

	@Test
	public void loginReloginAutologinLogout() throws Exception {
		start();
		run("initSDk");
		run("Login");
		String login = unity(), user = login.substring(login.indexOf(','));
		assertTrue(login, login.matches("Main GameObject.LoginSuccess\\(\\w+,G\\d+@guest,\\d+\\)"));
		run("SetBeldelinServerId 3");
		assertEquals("3", Beldelin.getServerId());
		assertEquals(0, run("GetindugleTime"));
		run("Relogin");
		assertTrue(unity().endsWith(user));
		run("logout");
		assertEquals("Main GameObject.LoginOut(logout)", unity());
		run("autologin");
		assertTrue(unity().endsWith(user));
	}

	@Test
	public void failedChannelLoginToasts() throws Exception {
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("Login");
		assertEquals("login failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseReachesPaycallback() throws Exception {
		start();
		run("Login");
		run("doPay gem 6 gem6 1");
		assertTrue(dialog().contains("web https://pay.game.example/web/pay.php?order_id="));
		BeldelinServer.orders.forEach((id, order) -> {
			if (order.get("cp_order_id").equals("gem6"))
				BeldelinServer.markPaid(id, "1", "300");
		});
		run("back");
		assertEquals("purchase {currency=USD, revenue=100.0}", last(af));
		assertEquals("purchase {currency=USD, price=100.0}", last(fb));
		run("thirdCallback 30");
		assertEquals("purchase {currency=USD, revenue=10.0}", last(af));
		run("dosfksdfk 6 gem7");
		run("doWebPay 6 gem8");
		assertEquals(2, BeldelinServer.orders.values().stream().filter(o -> o.get("cp_order_id").matches("gem[78]")).count());
	}

	@Test
	public void paycallbackPerAreaAndChannelDropsRepeat() throws Exception {
		start("smsy.area_name", "jp");
		String paid = "{\"data\":{\"pay_amount\":\"1\",\"pay_coins\":\"250\",\"history_id\":\"h1\"}}";
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		int events = af.size();
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		assertEquals(events, af.size());
		assertEquals("purchase {currency=USD, revenue=100.0}", last(af));
		assertEquals("aw-conversion-world {twhocpurchase=purchase, value=100.0}", last(AdWordsRemarketingReporter.reports));
		start("smsy.area_name", "world", "smsy.app_lyname", "tw_kl");
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		assertEquals("gocpa-app/gocpa-advertiser Purchase 83.333336 USD", last(GocpaTracker.getInstance(null).events));
	}

	@Test
	public void submitDataRunsHooksAndReachesChannel() throws Exception {
		start("Beldelin.gamecenter", "yxm");
		run("SubmitData roleType,1|roleLevel,15|serverId,3|roleId,77 Hero");
		assertEquals("character", last(af));
		assertArrayEquals(new String[] {"77", "Hero", "s", "15", ""}, GameCatSDK.roleInfo);
		run("SubmitData roleType,2|roleLevel,16 Hero");
		assertEquals("16", GameCatSDK.roleInfo[3]);
		run("SubmitData roleType,3|roleLevel,2 Hero");
		assertEquals("LV2_game", last(af));
		assertEquals("level_up {level=2}", last(fb));
		int events = af.size();
		run("SubmitData roleType,1|roleLevel,3|broken Hero");
		assertEquals("2", GameCatSDK.roleInfo[3]);
		assertEquals(events, af.size());
	}

	@Test
	public void levelMilestonesPerArea() throws Exception {
		start("smsy.area_name", "tw");
		run("SubmitData roleType,3|roleLevel,20 Hero");
		assertEquals("level20", last(af));
		assertEquals("aw-conversion-world {twhoc20=level20}", last(AdWordsRemarketingReporter.reports));
		start("smsy.area_name", "jp");
		run("SubmitData roleType,3|roleLevel,5 Hero");
		assertEquals("level5", last(af));
	}

	@Test
	public void quitDialogCancelHidesBarsSureFinishes() throws Exception {
		start();
		run("Quit Leave? Cancel Sure");
		assertEquals(" | Leave? [Cancel] [Sure]", dialog());
		s.activity.getWindow().getDecorView().setSystemUiVisibility(0);
		run("tap Cancel");
		assertNotEquals(0, s.bars & View.SYSTEM_UI_FLAG_FULLSCREEN);
		run("Quit Leave? Cancel Sure");
		run("tap Sure");
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void quitThroughChannelExitFinishes() throws Exception {
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("Quit Leave? Cancel Sure");
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void showDialogReportsButtonHidesEmptyThird() throws Exception {
		start();
		run("ShowDialog false T D Yes No \"\" ctx");
		assertEquals(" | T | D [No] [Yes]", dialog());
		run("tap No");
		assertEquals("Main GameObject.OnDialogResult(ctx|2)", unity());
		run("ShowDialog true T D Yes No Later ctx");
		run("tap Later");
		assertEquals("Main GameObject.OnDialogResult(ctx|3)", unity());
	}

	@Test
	public void euPrivacyDetailsAcceptBack() throws Exception {
		start();
		run("ShowEuPrivacy T C Accept Details https://game.example/privacy");
		run("tap Details");
		assertTrue(ShadowDialog.getLatestDialog() instanceof BeldeLinLoginDialog);
		run("back");
		run("tap Accept");
		assertEquals("Main GameObject.GetPrivacyAcceptOK(true)", unity());
		run("ShowEuPrivacy T C Accept Details https://game.example/privacy");
		run("back");
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void userCenterWebLinksAndApps() throws Exception {
		start();
		run("ShowUserCenter");
		assertTrue(unity().contains("LoginSuccess"));
		run("ShowWeburl https://game.example/news");
		assertEquals(" | web https://game.example/news", dialog());
		String[][] links = {{"openAppLink https://game.example/x app://x", "app://x"}, {"openFacebook https://fb.example/p 1", "https://fb.example/p"},
				{"OpenApkFile /sdcard/a.apk", "file:///sdcard/a.apk"}, {"normaljump", "market://details?id=com.beldelin.smsy"},
				{"DownLoadAndInstall https://game.example/a.apk", "https://game.example/a.apk"}};
		for (String[] link : links) {
			run(link[0]);
			assertEquals(link[1], last(s.started).getDataString());
		}
		run("openApp com.example.none");
		assertEquals("app not found", ShadowToast.getTextOfLatestToast());
		assertEquals(true, run("isAvilible com.beldelin.smsy"));
	}

	@Test
	public void notificationsAndAlarms() throws Exception {
		start();
		run("addNotifyNow Energy Full 7");
		assertEquals("Full", notification(7).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(notification(7).contentIntent).getSavedIntent().getComponent().getClassName());
		run("testalarm");
		assertEquals("test alarm", notification(10).extras.getString(Notification.EXTRA_TITLE));
		AlarmManager am = (AlarmManager) s.activity.getSystemService(Context.ALARM_SERVICE);
		run("addAlarmNotify 1000 Late Past 3");
		assertNull(shadowOf(am).getNextScheduledAlarm());
		run("addAlarmNotify " + (System.currentTimeMillis() + 60000) + " Soon Ahead 3");
		shadowOf(am).getNextScheduledAlarm().operation.send();
		s.report();
		assertEquals("Soon", notification(3).extras.getString(Notification.EXTRA_TITLE));
		run("addRepeatAlarm 8 30 0 Daily Go 4");
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).getNextScheduledAlarm().interval);
	}

	@Test
	public void ysdkNotificationOpensAlias() throws Exception {
		start("Beldelin.channel", "ysdk");
		run("addNotifyNow Energy Full 7");
		assertEquals("com.beldelin.smsy.MainActivityqq", shadowOf(notification(7).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void deviceConfigAndAssets() throws Exception {
		start();
		assertEquals("US", run("getnativelocation"));
		run("setkunlunLocation kr");
		assertEquals("kr", run("getkunlunLocation"));
		run("setLang ko");
		assertEquals("ko", run("getLang"));
		assertEquals("ko", HelpsCenter.getInstance().lang);
		run("copyToClipboard hello");
		assertEquals("hello", ((ClipboardManager) s.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals(1, run("GetAppVer"));
		assertEquals("world", run("getConfigValue smsy.area_name"));
		assertEquals("1", run("getBeldelinUnionId"));
		assertEquals("1001", run("getBeldelinProductId"));
		assertTrue(((String) run("getString config.json")).contains("\"area\":\"world\""));
		assertEquals(false, run("IsAssertExit none.json"));
		run("back");
		assertFalse(s.activity.isFinishing());
	}

	@Test
	public void permissionsAskedAndVoiceRightGranted() throws Exception {
		start();
		run("requestAllPermision");
		assertArrayEquals(new String[] {"android.permission.READ_PHONE_STATE"}, s.asking.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
		run("tap Allow");
		assertEquals(false, run("hadVoiceRight"));
		run("requestVoiceRight hint set cancel");
		run("tap Allow");
		assertEquals(true, run("hadVoiceRight"));
	}

	@Test
	public void voiceDenialDialogsSecondOnlyInJp() throws Exception {
		start();
		run("requestVoiceRight2 h1 s1 c1 h2 s2 c2");
		run("tap Deny");
		assertNull(ShadowDialog.getLatestDialog());
		start("smsy.area_name", "jp");
		run("requestVoiceRight2 h1 s1 c1 h2 s2 c2");
		run("tap Deny");
		assertEquals(" | h2 [c2] [s2]", dialog());
		run("requestVoiceRight2 h1 s1 c1 h2 s2 c2");
		run("tap Deny");
		run("tap s1");
		assertEquals("package:com.beldelin.smsy", last(s.started).getDataString());
	}

	@Test
	public void trackingHelpCafeCrashAndAds() throws Exception {
		start();
		run("SendUserinfoToAppsflyer u1");
		assertEquals("u1", AppsFlyerLib.getInstance().customerUserId);
		run("TraceFirebaseEvent ev a,1");
		assertEquals("ev {a=1}", last(fb));
		run("SubmitData roleType,2|roleId,77 Hero");
		run("ShowFAQs");
		assertEquals("Hero", HelpsCenter.getInstance().gameInfo.getString("roleName"));
		int home = Glink.homeShown;
		run("ShowNaverCafe");
		assertEquals(home + 1, Glink.homeShown);
		run("setBugglyData k v");
		assertTrue(run("Javacrash") instanceof RuntimeException);
		assertEquals("READY", run("getUnityAdsState video"));
		run("showUnityAds video");
		assertEquals("Main GameObject.OnDialogResult(video,1|12)", unity());
		UnityAds.nextFinishState = UnityAds.FinishState.ERROR;
		run("showUnityAdsDefault");
		UnityAds.nextFinishState = UnityAds.FinishState.COMPLETED;
		assertEquals("Main GameObject.OnDialogResult(defaultPlacement,3|12)", unity());
		assertEquals("SHOW_ERROR - cannot show defaultPlacement", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleReachesChannelAndVoiceRecords() throws Exception {
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("onPause");
		assertFalse(GameCatSDK.foreground);
		run("onResume");
		assertTrue(GameCatSDK.foreground);
		shadowOf(s.activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
		File dir = new File(s.activity.getFilesDir(), "voice");
		run("initXunFei " + dir);
		assertEquals(0, run("RecorderStart v1 1 true"));
		run("RecorderStop");
		assertTrue(new File(dir, "v1.pcm").exists());
	}
}
