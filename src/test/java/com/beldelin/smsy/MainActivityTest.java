/*
 * Drives MainActivity through Start, which launches it with meta-data pairs and runs text commands
 * the way Unity calls its methods by name. The tests check what comes back: messages logged under
 * the Unity tag as Main GameObject.Method(args), started intents, dialogs, toasts and
 * notifications, and the events recorded by the tracking and channel SDK classes. Each test calls
 * start first, and some call it again with other meta-data to compare areas or channels. The
 * helpers turn checked exceptions into AssertionError so that each command reads as one line.
 */
package com.beldelin.smsy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipboardManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.beldelin.platform.android.*;
import com.beldelin.server.BeldelinServer;
import com.facebook.share.widget.GameRequestDialog;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gocpa.android.sdk.GocpaTracker;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityHost;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

import center.helps.sdk.android.HelpsCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** MainActivity as the start runs it: Unity's calls by name, what reaches Unity and the SDKs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced on every start, so the helpers always read the latest launch.
	 */
	Start s;
	/**
	 * These lists are captured once per test instance, so later starts in the same test append to
	 * the same lists. Events are therefore compared by the last entry or by size.
	 */
	final List<String> af = AppsFlyerLib.getInstance().events, fb = FirebaseAnalytics.getInstance(null).events;

	void start(String... meta) {
		try {
			s = new Start().launch(meta);
		} catch (Exception e) {
			// launch can throw checked exceptions; wrapping them spares every test a throws
			// clause.
			throw new AssertionError(e);
		}
	}

	Object run(String line) {
		try {
			return s.run(line);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs line; message is the last that reached Unity. */
	void unity(String line, String message) {
		run(line);
		assertEquals("Main GameObject." + message, unity());
	}

	/** Runs line; expected is what it returned. */
	void is(Object expected, String line) {
		assertEquals(expected, run(line));
	}

	static String unity() {
		// The newest log line under the Unity tag is the latest message sent to Unity.
		return last(ShadowLog.getLogsForTag("Unity")).msg;
	}

	static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	String data() {
		// Returns the data string of the last intent the activity started.
		return last(s.started).getDataString();
	}

	static String dialog() {
		return UnityHost.describe(ShadowDialog.getLatestDialog());
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) s.activity.getSystemService("notification")).getNotification(id);
	}

	@Test
	public void startReadsMetaDataStartsSdksHidesBarsReadsBattery() {
		start();
		assertEquals("world", MainActivity.appconfig.getString("smsy.area_name"));
		assertEquals(28000000, Glink.cafeId);
		// setLang on a different instance still reaches HelpsCenter, which the next assertion
		// reads.
		Robolectric.buildActivity(MainActivity.class).setup().get().setLang("th"); // a second instance in the process
		assertEquals("th", HelpsCenter.getInstance().lang);
		assertNotEquals(0, s.bars & View.SYSTEM_UI_FLAG_FULLSCREEN);
		// Level 45 out of scale 50 gives 90 percent; the temperature 312 is passed through
		// unchanged.
		run("broadcast android.intent.action.BATTERY_CHANGED level=45 scale=50 temperature=312");
		is(90, "GetBattery");
		is(312, "GetBatteryTemp");
	}

	@Test
	public void loginReloginAutologinLogout() {
		start();
		run("initSDk");
		run("Login");
		// Takes everything from the first comma on: the account part, compared after relogin and
		// autologin to show that the same user comes back.
		String user = unity().substring(unity().indexOf(','));
		assertTrue(unity().matches("Main GameObject.LoginSuccess\\(\\w+,G\\d+@guest,\\d+\\)"));
		run("SetBeldelinServerId 3");
		assertEquals("3", Beldelin.getServerId());
		is(0, "GetindugleTime");
		run("Relogin");
		assertTrue(unity().endsWith(user));
		unity("logout", "LoginOut(logout)");
		run("autologin");
		assertTrue(unity().endsWith(user));
	}

	@Test
	public void failedChannelLoginToasts() {
		// With the yxm game center, the channel login fails and a toast is shown.
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("Login");
		assertEquals("login failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseReachesPaycallback() {
		start();
		run("Login");
		// doPay opens the web pay page. The order is then marked paid on the server, found by its
		// cp order id gem6.
		run("doPay gem 6 gem6 1");
		assertTrue(dialog().contains("web https://pay.game.example/web/pay.php?order_id="));
		BeldelinServer.orders.forEach((id, order) -> {
			if (order.get("cp_order_id").equals("gem6"))
				BeldelinServer.markPaid(id, "1", "300");
		});
		// Closing the pay page with back delivers the paid result and its purchase events.
		run("back");
		assertEquals("purchase {currency=USD, revenue=100.0}", last(af));
		assertEquals("purchase {currency=USD, price=100.0}", last(fb));
		run("thirdCallback 30");
		assertEquals("purchase {currency=USD, revenue=10.0}", last(af));
		run("dosfksdfk 6 gem7");
		run("doWebPay 6 gem8");
		assertEquals(3, ShadowDialog.getShownDialogs().size()); // the pay pages
	}

	@Test
	public void paycallbackPerAreaAndChannelDropsRepeat() {
		start("smsy.area_name", "jp");
		String paid = "{\"data\":{\"pay_amount\":\"1\",\"pay_coins\":\"250\",\"history_id\":\"h1\"}}";
		// The same paid data, with the same history id, is delivered twice; the second delivery
		// adds no event.
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		int events = af.size();
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		assertEquals(events, af.size());
		assertEquals("purchase {currency=USD, revenue=100.0}", last(af));
		assertEquals("aw-conversion-world {twhocpurchase=purchase, value=100.0}", last(AdWordsRemarketingReporter.reports));
		// Restarting with the world area and the tw_kl app name sends the same paid data to
		// GocpaTracker as well.
		start("smsy.area_name", "world", "smsy.app_lyname", "tw_kl");
		BeldelinProxy.getInstance().purchaseListener.onComplete(0, paid);
		assertEquals("gocpa-app/gocpa-advertiser Purchase 83.333336 USD", last(GocpaTracker.getInstance(null).events));
	}

	@Test
	public void submitDataRunsHooksPerAreaAndReachesChannel() {
		start("Beldelin.gamecenter", "yxm");
		// SubmitData takes key,value pairs joined by | followed by the role name. roleType 1 sends
		// the character event, and the role info reaches the channel SDK.
		run("SubmitData roleType,1|roleLevel,15|roleId,77 Hero");
		assertEquals("character", last(af));
		assertArrayEquals(new String[] {"77", "Hero", "s", "15", ""}, GameCatSDK.roleInfo);
		run("SubmitData roleType,2|roleLevel,16 Hero");
		assertEquals("16", GameCatSDK.roleInfo[3]);
		// roleType 3 is a level-up: level 2 gives LV2_game and a level_up event.
		run("SubmitData roleType,3|roleLevel,2 Hero");
		assertEquals("LV2_game", last(af));
		assertEquals("level_up {level=2}", last(fb));
		int events = af.size();
		// A pair with no comma makes the whole submit be ignored: roleInfo keeps level 2 and no
		// event is added.
		run("SubmitData roleType,1|roleLevel,3|broken Hero");
		assertEquals("2", GameCatSDK.roleInfo[3]);
		assertEquals(events, af.size());
		start("smsy.area_name", "tw");
		// In the tw area, level 20 gives level20 together with a remarketing conversion.
		run("SubmitData roleType,3|roleLevel,20 Hero");
		assertEquals("level20", last(af));
		assertEquals("aw-conversion-world {twhoc20=level20}", last(AdWordsRemarketingReporter.reports));
	}

	@Test
	public void quitDialogOrChannelExit() {
		start();
		// Quit takes the message, the cancel label and the confirm label.
		run("Quit Leave? Cancel Sure");
		assertEquals(" | Leave? [Cancel] [Sure]", dialog());
		// The bars are cleared by hand, so the check after Cancel shows that cancelling hides them
		// again.
		s.activity.getWindow().getDecorView().setSystemUiVisibility(0);
		run("tap Cancel");
		assertNotEquals(0, s.bars & View.SYSTEM_UI_FLAG_FULLSCREEN);
		run("Quit Leave? Cancel Sure");
		run("tap Sure");
		assertTrue(s.activity.isFinishing());
		// On the yxm channel, Quit finishes the activity through the channel's exit.
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("Quit Leave? Cancel Sure");
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void dialogsReportButtonsPrivacyAndBack() {
		start();
		// The quoted empty string leaves out the third button. Unity then gets ctx with 2 for No,
		// and with 3 for Later in the three-button case.
		run("ShowDialog false T D Yes No \"\" ctx");
		assertEquals(" | T | D [No] [Yes]", dialog());
		unity("tap No", "OnDialogResult(ctx|2)");
		run("ShowDialog true T D Yes No Later ctx");
		unity("tap Later", "OnDialogResult(ctx|3)");
		// Details opens the privacy page and back returns to the dialog. Accept answers true,
		// while back on the dialog itself finishes the activity.
		run("ShowEuPrivacy T C Accept Details https://game.example/privacy");
		run("tap Details");
		assertEquals(" | web https://game.example/privacy", dialog());
		run("back");
		unity("tap Accept", "GetPrivacyAcceptOK(true)");
		run("ShowEuPrivacy T C Accept Details https://game.example/privacy");
		run("back");
		assertTrue(s.activity.isFinishing());
	}

	@Test
	public void userCenterWebLinksAndApps() {
		start();
		// The first ShowUserCenter logs in and answers LoginSuccess; the second opens the user
		// page.
		run("ShowUserCenter");
		assertTrue(unity().contains("LoginSuccess"));
		run("ShowUserCenter");
		assertTrue(dialog().contains("web https://pay.game.example/web/user.php"));
		run("ShowWeburl https://game.example/news");
		assertEquals(" | web https://game.example/news", dialog());
		run("openAppLink https://game.example/x app://x");
		assertEquals("app://x", data());
		run("DownLoadAndInstall https://game.example/a.apk");
		assertEquals("https://game.example/a.apk", data());
		// A package that is not installed gives a toast and starts no intent.
		run("openApp com.example.none");
		assertEquals("app not found", ShadowToast.getTextOfLatestToast());
		is(true, "isAvilible com.beldelin.smsy");
	}

	@Test
	public void notificationsAndAlarmsOpenLauncher() throws Exception {
		start();
		// addNotifyNow posts at once under the given id, with a content intent that opens
		// MainActivity.
		run("addNotifyNow Energy Full 7");
		assertEquals("Full", notification(7).extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification(7).getSmallIcon());
		assertEquals(MainActivity.class.getName(), shadowOf(notification(7).contentIntent).getSavedIntent().getComponent().getClassName());
		run("testalarm");
		assertEquals("test alarm", notification(10).extras.getString(Notification.EXTRA_TITLE));
		ShadowAlarmManager am = shadowOf((AlarmManager) s.activity.getSystemService("alarm"));
		// An alarm time already in the past schedules nothing. One a minute ahead is scheduled,
		// and firing it followed by s.report posts notification 3.
		run("addAlarmNotify 1000 Late Past 3");
		assertNull(am.getNextScheduledAlarm());
		run("addAlarmNotify " + (System.currentTimeMillis() + 60000) + " Soon Ahead 3");
		am.getNextScheduledAlarm().operation.send();
		s.report();
		assertEquals("Soon", notification(3).extras.getString(Notification.EXTRA_TITLE));
		// Repeat alarms are set with a one-day interval.
		run("addRepeatAlarm 8 30 0 Daily Go 4");
		assertEquals(AlarmManager.INTERVAL_DAY, am.getNextScheduledAlarm().interval);
		// On the ysdk channel, notifications target the activity class name with qq appended.
		start("Beldelin.channel", "ysdk");
		run("addNotifyNow Energy Full 7");
		assertEquals(MainActivity.class.getName() + "qq", shadowOf(notification(7).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void clipboardLangAssetsAndBackKey() {
		start();
		run("copyToClipboard hello");
		assertEquals("hello", ((ClipboardManager) s.activity.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText());
		run("setLang ko");
		assertEquals("ko", HelpsCenter.getInstance().lang);
		assertTrue(((String) run("getString config.json")).contains("\"area\":\"world\""));
		// IsAssertExit answers false for an asset that does not exist.
		is(false, "IsAssertExit none.json");
		// back with no dialog open does not finish the activity.
		run("back");
		assertFalse(s.activity.isFinishing());
	}

	@Test
	public void permissionsAskedAndVoiceRightGranted() {
		start();
		run("requestAllPermision");
		// requestAllPermision asks only for READ_PHONE_STATE.
		assertArrayEquals(new String[] {"android.permission.READ_PHONE_STATE"}, s.asking.getStringArrayExtra(Start.NAMES));
		run("tap Allow");
		// Allowing the phone permission does not grant the voice right; it is granted only through
		// requestVoiceRight.
		is(false, "hadVoiceRight");
		run("requestVoiceRight hint set cancel");
		run("tap Allow");
		is(true, "hadVoiceRight");
	}

	@Test
	public void voiceDenialDialogsSecondOnlyInJp() {
		start();
		// Outside jp, denying shows no second dialog. In jp the second dialog appears, and on a
		// repeated request, tapping s1 after the denial opens the settings page for this package.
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
		assertEquals("package:com.beldelin.smsy", data());
	}

	@Test
	public void trackingHelpCafeCrashAndAdsOnlyWithKey() {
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
		// Start.run hands back the RuntimeException raised by Javacrash instead of throwing it.
		assertTrue(run("Javacrash") instanceof RuntimeException);
		is("READY", "getUnityAdsState video");
		// A completed ad answers its placement with 1, then 12. The ERROR state answers 3 and
		// shows a toast, and it is reset to COMPLETED so later ads finish normally.
		unity("showUnityAds video", "OnDialogResult(video,1|12)");
		UnityAds.nextFinishState = UnityAds.FinishState.ERROR;
		run("showUnityAdsDefault");
		UnityAds.nextFinishState = UnityAds.FinishState.COMPLETED;
		assertEquals("Main GameObject.OnDialogResult(defaultPlacement,3|12)", unity());
		assertEquals("SHOW_ERROR - cannot show defaultPlacement", ShadowToast.getTextOfLatestToast());
		// An empty smsy.unity_ads value makes ads not ready, with an empty state.
		start("smsy.unity_ads", "");
		is(false, "isUnityAdsReady video");
		is("", "getUnityAdsState video");
	}

	@Test
	public void lifecycleReachesChannelAndVoiceRecords() {
		start("Beldelin.gamecenter", "yxm");
		run("initSDk");
		run("onPause");
		assertFalse(GameCatSDK.foreground);
		run("onResume");
		assertTrue(GameCatSDK.foreground);
		// Recording needs RECORD_AUDIO. With it granted, RecorderStart answers 0 and RecorderStop
		// leaves v1.pcm in the voice folder.
		shadowOf(s.activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
		File dir = new File(s.activity.getFilesDir(), "voice");
		run("initXunFei " + dir);
		is(0, "RecorderStart v1 1 true");
		run("RecorderStop");
		assertTrue(new File(dir, "v1.pcm").exists());
	}

	@Test
	public void phoneEmailCodesUserCodeAndInheritance() {
		start();
		run("Login");
		String user = unity().substring(unity().indexOf(','));
		is(true, "isBindForGame");
		// The code sent for the number is read from the server's codes table. A successful send
		// answers 19 and a successful bind answers 20, after which isBindForGame turns false.
		unity("getMobileCode 5551234", "OnDialogResult(0#success|19)");
		unity("bindMobilephone 5551234 " + BeldelinServer.codes.get("5551234"), "OnDialogResult(0#success|20)");
		is(false, "isBindForGame");
		is(true, "isBindEmailForGame");
		unity("getEmailCode a@b.example", "OnDialogResult(0#success|21)");
		// A wrong email code answers 1004 with tag 22.
		unity("bindEmailCode a@b.example 0", "OnDialogResult(1004#wrong code|22)");
		run("getUserCode");
		// GetUsercodeOK carries a file path, and that file must not be empty.
		assertTrue(new File(unity().replaceAll(".*GetUsercodeOK\\((.*)\\)", "$1")).length() > 0);
		String code = BeldelinServer.users.get(Beldelin.getUname()).get("usercode");
		run("getInheritPwd " + code);
		// The user code together with the password from getInheritPwd logs back into the same
		// account.
		run("setInheritByPwd " + code + " " + unity().replaceAll(".*GetInheritPwdOK\\((.*)\\)", "$1"));
		assertTrue(unity().endsWith(user));
	}

	@Test
	public void pushIsNotifiedOnlyInBackgroundAndReported() {
		start();
		// After onStop the push is shown as a notification. After the restart sequence through
		// onResume, a second push is only reported, so the notification count stays at 1.
		run("onStop");
		run("push version=2 batch_id=B7 t=1 sign=s1 title=\"Double XP\" body=\"This weekend only\"");
		NotificationManager manager = (NotificationManager) s.activity.getSystemService("notification");
		assertEquals("This weekend only", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		run("onRestart");
		run("onStart");
		run("onResume");
		run("push version=2 batch_id=B8 t=2 sign=s2 title=Flash body=Now");
		assertEquals(1, shadowOf(manager).size());
		assertTrue(BeldelinServer.reports.stream().anyMatch(r -> "B8".equals(r.get("batchId"))));
	}

	@Test
	public void googleBillingPromotionsAndGames() {
		start();
		run("Login");
		unity("ConnectBillService", "OnDialogResult(googlebill|18)");
		run("GetProductInfo gem_60|gem_330");
		assertTrue(unity().endsWith("sku=gem_60&originalPrice=$0.99]currencycode=USD&price=$4.99&sku=gem_330&originalPrice=$4.99]|16)"));
		unity("GetProductInfo2 gem_60", "OnDialogResult(currencycode=USD&price=$0.99&sku=gem_60]|16)");
		BillingClient.nextPurchasePaid = true;
		run("googlePay gem_60 99 m1 1");
		run("broadcast com.android.vending.billing.PURCHASES_UPDATED"); // MainActivityReciver runs GetAllPromotions
		// The promotion's fields are joined by |. Consuming takes them as separate arguments and
		// echoes the original string back.
		String promotion = unity().replaceAll(".*getPromotionsBack\\((.*)\\)", "$1");
		unity("googlePlayConsumePurchase " + promotion.replace('|', ' '), "consumPromotionsOK(" + promotion + ")");
		run("showAchievements");
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", last(s.started).getAction());
		unity("unlockAchievements a1", "UnlockAchievementsOK(a1)");
		run("incrementAchievements a2 3");
		assertEquals(3, (int) Games.achievements.get("a2"));
		// submitScore answers with the role name it was given.
		unity("submitScore lb 100 Hero", "getsubmitGoogleCallback(Hero)");
		run("showLeaderboards lb");
		assertEquals("lb", last(s.started).getStringExtra("leaderboard"));
	}

	@Test
	public void facebookShareInviteInfoLogout() {
		start("com.facebook.sdk.ApplicationId", "fb100000");
		run("shareInFacebook T D https://game.example https://game.example/p.png");
		assertEquals("https://game.example", com.facebook.share.widget.ShareDialog.lastPost.getString("link"));
		// The invite answers with these recipients, each followed by |.
		GameRequestDialog.nextRecipients = Arrays.asList("111", "222");
		unity("inviteFriend hi title", "AddFacebookFriendOk(111|222|)");
		run("getfacebookInfo");
		assertTrue(unity().startsWith("Main GameObject.getFacebookInfo({\"id\":"));
		// Logging out clears the current access token.
		run("facebookLogout");
		assertNull(com.facebook.AccessToken.getCurrentAccessToken());
	}
}
