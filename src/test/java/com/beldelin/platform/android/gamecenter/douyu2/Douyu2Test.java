/*
 * Robolectric tests drive the douyu2 adapter through the Game helper, whose since and await read
 * the lines the listeners append to g.got. The splash test advances the main looper by hand to pin
 * the splash's lifetime. The purchase tests read the parameters DouyuGameSdk recorded for its last
 * pay call. The indulge test steers the user record on BeldelinServer between logins.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.douyu.gamesdk.DouyuGameSdk;
import com.douyu.gamesdk.DouyuSdkParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The douyu2 adapter through BeldelinProxy with Beldelin.gamecenter=douyu2. */
@RunWith(RobolectricTestRunner.class)
public class Douyu2Test {
    Game game() {
        return new Game("douyu2", "Beldelin.douyu.appid", "dy9");
    }

    @Test
    public void initShowsTheSplashForThreeSeconds() {
        Game g = game();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("init 0 init success.", g.since(0));
        // At 2999 ms of looper time the splash still shows, and one more millisecond dismisses it.
        // So it closes at exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(splash.isShowing());
    }

    @Test
    public void loginThroughServerAndReloginOnlyLogs() {
        Game g = game().login();
        assertTrue(g.since(1).matches("login 0 [0-9]+@douyu2"));
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // Relogin adds nothing: got still holds only the init and login lines.
        assertEquals(2, g.got.size());
    }

    @Test
    public void paidPurchaseSendsOrderSignAndCallback() {
        Game g = game().login();
        DouyuGameSdk.nextPayPaid = true;
        g.buy("gems", 650);
        g.await(4);
        DouyuSdkParams pay = DouyuGameSdk.getInstance().lastPay;
        String orderId = pay.get("third_order_id", "");
        assertEquals("proxy 0 " + orderId + "|pay 0 douyu pay success", g.since(2));
        // The amount 650 passes through unchanged. The callback is the order id followed by ___
        // and appid dy9.
        assertEquals(orderId + "___dy9 650 gems", String.join(" ", pay.get("callback", ""), pay.get("amount", ""), pay.get("title", "")));
        // The sign must be 32 lowercase hex characters.
        assertTrue(pay.get("sign", "").matches("[0-9a-f]{32}"));
    }

    @Test
    public void unpaidIsCancelAndNoAmountIsFailure() {
        Game g = game().login();
        g.buy("gems", 650);
        // Wait for the unpaid result first, so that the zero-amount buy is the fourth line.
        g.await(3).buy("gems", 0);
        // An unpaid payment reports -1 cancel. A zero amount reports -2 with the failure text
        // exactly as written here.
        assertEquals("pay -1 douyu onPaymentCancel|pay -2 oppo onPaymentFailure", g.await(4).since(2));
    }

    @Test
    public void exitConfirms() {
        Game g = game();
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.since(1));
    }

    @Test
    public void sdkLogoutTellsTheGameAndLogsInAgain() {
        Game g = game().login();
        DouyuGameSdk.getInstance().logout();
        // A logout started by the SDK reaches the game's logout listener. The adapter then logs in
        // again under the same user name.
        assertEquals("logout success|login 0 " + Beldelin.getUname(), g.await(4).since(2));
    }

    @Test
    public void indulgeOtherThanThreeSetsThePlayTimeLimit() {
        Game g = game();
        Settings.Secure.putString(g.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "minor");
        g.login();
        assertEquals(0, Beldelin.getIndulgeTime());
        BeldelinServer.user(Beldelin.getUname()).put("indulge", "1");
        g.got.clear();
        g.login();
        // Trace: with indulge unset, the first login leaves the limit at 0. After the server
        // user's indulge is set to 1, the next login sets 90.
        assertEquals(90, Beldelin.getIndulgeTime());
    }

    @Test
    public void orderWithoutLoginOrSignFails() {
        Game g = game();
        g.buy("gems", 650);
        // The server answer has order_id BD1 but no sign, so the listener gets -1 with the
        // order-failure text.
        new OrderListener(new BeldelinProxyStubImpl4douyu2(), g.await(2).activity, "", 0, (c, m) -> g.got.add(c + m))
                .onComplete(0, "", new BeldelinDataEntity("{\"order_id\":\"BD1\"}"));
        assertEquals("pay 1001 please login first|-1生成订单失败，请稍后再试", g.since(1));
    }
}
