/*
 * Robolectric tests drive the qq adapter through BeldelinProxy, choosing the login by pressing the
 * adapter's dialog buttons. Purchases are completed inside YsdkPayDialog. Every listener appends a
 * labelled line to got, so assertions rely on its order: index 0 is init, 1 is login, and later
 * entries follow each action. A purchase first obtains a server order. The dialog then shows the
 * product, price and balance. The purchase button recharges any shortfall through YSDKApi, and a
 * successful recharge then pays the order. Static YSDKApi and QQYsdk state is reset in start so
 * that earlier tests do not leak into later ones.
 */
package com.beldelin.platform.android.gamecenter.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The qq adapter as the game reaches it: BeldelinProxy with Beldelin.gamecenter=qq, YSDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QqTest {
    /**
     * Tests index into this list by position, so each test performs its steps in the order it
     * asserts them.
     */
    final List<String> got = new ArrayList<>();
    Activity activity;
    BeldelinProxy proxy;

    void start(String... keys) {
        List<String> kv = new ArrayList<>(Arrays.asList("Beldelin.gamecenter", "qq"));
        // Extra keys follow the gamecenter pair as alternating keys and values for the activity's
        // meta-data.
        kv.addAll(Arrays.asList(keys));
        activity = Host.activity(kv.toArray(new String[0]));
        // Clears the login, balances, recorded events and award parameters that an earlier test
        // may have left in static fields.
        YSDKApi.logout();
        YSDKApi.balances.clear();
        YSDKApi.events.clear();
        QQYsdk.userAwardParam = null;
        proxy = BeldelinProxy.getInstance();
        // Set before init so that logout and purchase results from any later step are recorded.
        proxy.setLogoutListener(msg -> got.add("logout " + msg));
        proxy.setPurchaseSuccessListener((code, msg) -> got.add("proxy " + code + " " + msg));
        proxy.init(activity, (code, msg) -> got.add("init " + code));
    }

    void await(String prefix) {
        // Any earlier line with the same prefix also satisfies this, so waiting for a prefix
        // already in got returns at once.
        Host.await(() -> got.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    Beldelin.LoginListener listener(String name) {
        // Logs the user name when an entity comes back, or the message otherwise, for example
        // "login -1 loginFailed:user cancel".
        return (code, msg, entity) -> got.add(name + " " + code + " " + (entity == null ? msg : entity.getUname()));
    }

    /** Presses the button of the dialog on screen that shows text. */
    void tap(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, positive button first. If neither label matches,
        // nothing is pressed.
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            if (text.equals(String.valueOf(dialog.getButton(which).getText()))) {
                dialog.getButton(which).performClick();
            }
        }
        // Lets the work started by the click run before the caller checks got.
        Host.await(() -> true);
    }

    void login(String button) {
        proxy.doLogin(activity, listener("login"));
        tap(button);
        await("login");
    }

    YsdkPayDialog purchase(String name, int price) {
        proxy.purchase(activity, name, price, 10, "cp1", (code, msg) -> got.add("pay " + code + " " + msg));
        // An order refused before the dialog opens shows up as a pay line instead of a dialog, so
        // the wait accepts either outcome.
        Host.await(() -> payDialog() != null || got.stream().anyMatch(s -> s.startsWith("pay")));
        return payDialog();
    }

    static YsdkPayDialog payDialog() {
        // Dismissed pay dialogs stay in the shown list, so only one still showing counts; null
        // when there is none.
        return (YsdkPayDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof YsdkPayDialog && d.isShowing())
                .findFirst().orElse(null);
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(String.valueOf(((TextView) view).getText()));
        }
        // For a view that is not a ViewGroup, the condition fails at once, so leaves end the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static void click(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // If no view carries the text, the empty list makes get(0) throw.
        views.get(0).performClick();
    }

    void awaitText(Dialog dialog, String text) {
        // The text is rebuilt on each poll, so it catches the balance line once an asynchronous
        // query updates it.
        Host.await(() -> texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains(text));
    }

    Beldelin.RequestListener award(String name) {
        // Each outcome is logged under name, with exceptions in their toString form.
        return new Beldelin.RequestListener() {
            public void onComplete(String body) {
                got.add(name + " " + body);
            }

            public void onIOException(IOException e) {
                got.add(name + " " + e);
            }

            public void onFileNotFoundException(FileNotFoundException e) {
                got.add(name + " " + e);
            }

            public void onMalformedURLException(MalformedURLException e) {
                got.add(name + " " + e);
            }
        };
    }

    @Test
    public void initThenQqLoginThroughServerStartsAntiAddiction() {
        start();
        // Read just before login, so the check below proves that login starts anti-addiction
        // exactly once.
        int starts = YSDKApi.antiAddictStarts;
        login("QQ登录");
        String uname = YSDKApi.loginRecord.openId + "@qq";
        assertEquals(Arrays.asList("init 0", "login 0 " + uname), got);
        // A QQ login stores 0 under ysdk_login, and the WeChat relogin test expects 1.
        assertEquals(0, proxy.gameInfo.getInt("ysdk_login"));
        assertEquals("qq", BeldelinServer.users.get(uname).get("channel"));
        assertEquals(starts + 1, YSDKApi.antiAddictStarts);
        // The award parameters gain the logged-in user id and platform qq at login.
        assertEquals(Beldelin.getUserId(), QQYsdk.userAwardParam.getString("uid"));
        assertEquals("qq", QQYsdk.userAwardParam.getString("platform"));
    }

    @Test
    public void reloginTellsLogoutThenWeChatLoginIsAnotherUser() {
        start();
        login("QQ登录");
        String qqUser = Beldelin.getUname();
        int starts = YSDKApi.antiAddictStarts;
        proxy.reLogin(activity, listener("relogin"));
        tap("微信登录");
        await("relogin");
        // Index 2 is the logout with message logout, and index 3 is the relogin under the new
        // WeChat open id.
        assertEquals(Arrays.asList("logout logout", "relogin 0 " + YSDKApi.loginRecord.openId + "@qq"), got.subList(2, 4));
        assertEquals(ePlatform.WX, YSDKApi.loginRecord.platform);
        assertEquals(1, proxy.gameInfo.getInt("ysdk_login"));
        assertFalse(qqUser.equals(Beldelin.getUname()));
        assertEquals(starts + 1, YSDKApi.antiAddictStarts);
    }

    @Test
    public void cancelledLoginIsMinusOne() {
        start();
        // Makes the next login answer as cancelled, which must leave the game logged out.
        YSDKApi.nextLoginCancelled = true;
        login("QQ登录");
        assertEquals("login -1 loginFailed:user cancel", got.get(1));
        assertFalse(Beldelin.isLogin());
    }

    @Test
    public void purchaseShowsProductAndBalanceAndIsUnpaidByDefault() {
        start();
        login("QQ登录");
        YsdkPayDialog dialog = purchase("宝石", 650);
        // The balance starts at 0, and 650 is shown as 6.5 元, so amounts are in hundredths.
        awaitText(dialog, "0.0 元");
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).containsAll(Arrays.asList("宝石", "6.5 元")));
        click(dialog, "购买道具");
        Host.await(() -> "充值未完成:user cancel".equals(ShadowToast.getTextOfLatestToast()));
        // Trace: price 650 minus balance 0 leaves a shortfall of 650 to recharge.
        assertEquals("650", YSDKApi.rechargeParams.getString("saveValue"));
        String orderId = YSDKApi.rechargeParams.getString("ext");
        assertEquals("qq", BeldelinServer.orders.get(orderId).get("channel"));
        // An unpaid recharge only shows a toast. The dialog stays open and nothing reaches the
        // game yet.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        // Backing out is the only report: code 2 with the cancel text, and the dialog closes.
        assertEquals(Arrays.asList("pay 2 取消购买"), got.subList(2, got.size()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refreshShowsBalanceThenPaidRechargeOfTheShortfallPaysTheOrder() {
        start();
        login("QQ登录");
        YsdkPayDialog dialog = purchase("宝石", 600);
        awaitText(dialog, "0.0 元");
        // Balances are keyed by open id followed by a bar. 100 shows as 1.0 元.
        YSDKApi.balances.put(YSDKApi.loginRecord.openId + "|", 100);
        click(dialog, "刷新余额");
        awaitText(dialog, "1.0 元");
        YSDKApi.nextPayPaid = true;
        click(dialog, "购买道具");
        await("pay");
        // Trace: price 600 minus balance 100 leaves a recharge of 500.
        assertEquals("500", YSDKApi.rechargeParams.getString("saveValue"));
        String orderId = YSDKApi.rechargeParams.getString("ext");
        assertEquals(Arrays.asList("proxy 0 " + orderId, "pay 0 pay success"), got.subList(2, 4));
        // The paid order id is the last payment YSDKApi recorded.
        assertEquals(orderId, YSDKApi.payments.get(YSDKApi.payments.size() - 1));
        assertEquals(0, YSDKApi.queryBalance(""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyProductNameClosesTheDialogAtOnce() {
        start();
        login("QQ登录");
        purchase("", 600);
        // Idling 50 ms lets the immediate dismissal finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // An empty product name makes the adapter report -1 and close the dialog.
        assertEquals("pay -1 商品信息错误", got.get(2));
        assertEquals(null, payDialog());
    }

    @Test
    public void orderRefusedWithoutLoginReachesTheListener() {
        start();
        // Before login, the server refuses the order with 1001, so no dialog opens and purchase
        // returns null.
        assertEquals(null, purchase("宝石", 600));
        assertEquals("pay 1001 please login first", got.get(1));
    }

    @Test
    public void exitConfirmRunsTheGameExitCallback() {
        start();
        proxy.exit(activity, new Beldelin.ExitCallback() {
            public void onComplete() {
                got.add("exit");
            }

            public void onNodialog() {
                got.add("nodialog");
            }
        });
        // Pressing the confirm button of the adapter's exit dialog runs onComplete.
        tap("确定");
        assertEquals("exit", got.get(1));
    }

    @Test
    public void exitPageWithFlagOneEndsTheProcess() {
        // With exitFlag 1 and an exit URL, exit opens a page dialog, and dismissing it ends the
        // process with status 0.
        start("Beldelin.qq.exitFlag", "1", "Beldelin.qq.exitUrl", "https://sdk.api.game.example/exit");
        proxy.exit(activity, null);
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException carrying the status, so the test
        // JVM keeps running. checkPermission is left empty so that every other check passes.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().dismiss();
            // The exit runs in the work that the await drains after the dismissal.
            SecurityException e = assertThrows(SecurityException.class, () -> Host.await(() -> true));
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even when the assertion fails, so later tests exit normally again.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void awardCallsPostToServerOnlyOnceLoggedIn() throws Exception {
        start();
        QQYsdk.getUserAward("t1", award("early"));
        // The sleep and idle give a request time to finish. got still holding only init shows that
        // nothing was sent before login.
        Thread.sleep(200);
        Host.await(() -> true);
        assertEquals(1, got.size());
        login("QQ登录");
        QQYsdk.sendUserAward("t1", "a1,a2", award("send"));
        await("send");
        QQYsdk.getUserAward("t1", award("get"));
        await("get");
        // The sent ids come back with retcode 0.
        assertTrue(got.get(2), got.get(2).matches("send .*\"retcode\":0.*\"awardids\":\"a1,a2\".*"));
        assertTrue(got.get(3), got.get(3).matches("get .*\"awardids\":\"a1,a2\".*"));
        // The server stores the ids as a list keyed by user id, a bar and the task id.
        assertEquals(Arrays.asList("a1", "a2"), BeldelinServer.awards.get(Beldelin.getUserId() + "|t1"));
    }

    @Test
    public void queryMyInfoReachesItsNotifyOnlyForTheLoggedInPlatform() {
        start();
        login("微信登录");
        // After a WeChat login, the query answers flag 0 with the logged-in open id.
        QQYsdk.WGQueryMyInfo(ret -> got.add("info " + ret.flag + " " + ret.openId));
        await("info");
        assertEquals("info 0 " + YSDKApi.loginRecord.openId, got.get(2));
        // Forcing ysdk_login to 0 makes the query target the QQ platform, which is not logged in,
        // so it answers -1 with a null open id.
        proxy.gameInfo.putInt("ysdk_login", 0);
        QQYsdk.WGQueryMyInfo(ret -> got.add("qq " + ret.flag + " " + ret.openId));
        await("qq");
        assertEquals("qq -1 null", got.get(3));
    }

    @Test
    public void showWebOpensTheBbsAndBothCapturersReachYsdk() throws Exception {
        start();
        QQYsdk.showWeb();
        // showWeb opens the bbs feature, which is the last one recorded.
        assertEquals("bbs", ImmersiveIconApi.getInstance().features.get(ImmersiveIconApi.getInstance().features.size() - 1));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        QQYsdk.setCapturer(png.toByteArray());
        // PNG bytes are decoded into a bitmap, so the 3 by 2 image comes back 3 wide.
        assertEquals(3, YSDKApi.screenCapturer.capture().getWidth());
        Bitmap screen = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        QQYsdk.setCapturer(() -> screen);
        // A capturer function hands YSDK the bitmap it returns, unchanged.
        assertSame(screen, YSDKApi.screenCapturer.capture());
    }

    @Test
    public void lifecycleAndIntentsReachYsdk() {
        start();
        proxy.onResume(activity);
        proxy.onPause(activity);
        proxy.onStop(activity);
        proxy.onRestart(activity);
        proxy.onDestroy(activity);
        proxy.onActivityResult(activity, 7, 1, null);
        proxy.onNewIntent(activity, new Intent("wake"));
        // onCreate comes from init in start. onActivityResult records its request and result
        // codes, and onNewIntent records the intent's action.
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onRestart", "onDestroy",
                "onActivityResult:7,1", "handleIntent:wake"), YSDKApi.events);
    }
}
