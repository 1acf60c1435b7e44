/*
 * Robolectric tests drive the dadatu adapter through the Game helper, which builds BeldelinProxy
 * from a gamecenter name and key/value meta-data. Each test then checks the lines that listeners
 * append to g.got against what KLSDK recorded. g.since(n) joins the entries from index n with a
 * bar, so since(2) skips the init and login lines. g.await(n) is used to wait for the n-th entry.
 * Static KLSDK fields steer the next SDK answer (userIsMinor, nextPayPaid) or capture the last
 * call (lastPayment, lastExtData), so tests set them before acting.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.beldelin.test.Host;
import com.ddtsdk.common.KLSDK;
import com.ddtsdk.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dadatu adapter through BeldelinProxy with Beldelin.gamecenter=dadatu. */
@RunWith(RobolectricTestRunner.class)
public class DadatuTest {
    Game game() {
        // Reset on every game() call, so a login counts as an adult unless a test sets the flag,
        // as the minor test does.
        KLSDK.userIsMinor = false;
        // Appid 7 shows up later after ___ in the payment's extrainfo. Without it, init fails, as
        // initWithoutAppidFailsAndLoginFails shows.
        return new Game("dadatu", "Beldelin.dadatu.appid", "7", "Beldelin.dadatu.appkey", "k7");
    }

    @Test
    public void initAndLoginThroughServer() {
        Game g = game().login();
        // Init is logged first and login second. The user name is digits followed by @dadatu.
        assertTrue(g.since(0).matches("init 0 init success\\|login 0 [0-9]+@dadatu"));
        // This channel's meta-data must report Beldelin.canChangeAccount as false.
        assertFalse(g.proxy.getMetaData().getBoolean("Beldelin.canChangeAccount"));
    }

    @Test
    public void reloginIsTheSdkLogoutReachingTheGame() {
        Game g = game().login();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // A relogin reaches the game only as the logout listener's onForceReLogin. The relogin
        // listener has logged nothing by then.
        assertEquals("logout onForceReLogin", g.since(2));
    }

    @Test
    public void paidPurchaseSendsWholeYuanAndOrderAppidExtra() {
        Game g = game().login();
        // The role reported here supplies role id r1, name Ann and level 9 to the SDK payment.
        g.role();
        KLSDK.nextPayPaid = true;
        g.buy("gems", 650);
        g.await(4);
        PaymentInfo pay = KLSDK.lastPayment;
        assertEquals("proxy 0 " + pay.billno + "|pay 0 dadatu onPaymentCompleted", g.since(2));
        // The price of 650 arrives as whole yuan "6": 650 / 100 drops the remaining 50. The
        // extrainfo is the bill number, ___ and the appid.
        assertEquals("6 " + pay.billno + "___7 gems r1 Ann 9", String.join(" ", pay.amount, pay.extrainfo, pay.subject,
                pay.roleid, pay.rolename, pay.rolelevel));
    }

    @Test
    public void unpaidPurchaseTellsTheGameNothing() {
        Game g = game().login();
        // Cleared so that the await below detects this payment's SDK call.
        KLSDK.lastPayment = null;
        g.buy("gems", 650);
        Host.await(() -> KLSDK.lastPayment != null);
        // Only init and login remain in got, so an unpaid payment reaches neither listener.
        assertEquals(2, g.got.size());
    }

    @Test
    public void roleReportReachesTheSdkByType() {
        Game g = game().login();
        g.proxy.setBeldelinServerId("3");
        Bundle role = new Bundle();
        role.putString("submitType", "upgrade");
        g.proxy.submitRoleInfo(g.activity, role);
        // The upgrade submitType maps to the SDK type levelUp. Server id 3 appears as 3, S3 and
        // s3, and role fields missing from the bundle are sent as 0.
        assertArrayEquals(new String[] { "levelUp", Beldelin.getUserId(), Beldelin.getUname(), "0", "3", "S3", "0", "0",
                "s3", "0", "0" }, KLSDK.lastExtData);
    }

    @Test
    public void exitConfirms() {
        Game g = game();
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.since(1));
    }

    @Test
    public void certificateOfAMinorStartsThePlayTimeLimit() {
        Game g = game();
        // The device id is set before the first login. With the server's indulge flag at 1, the
        // limit stays 0 until KLSDK also reports a minor, and then it becomes 90.
        Settings.Secure.putString(g.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "minor");
        g.login();
        BeldelinServer.user(Beldelin.getUname()).put("indulge", "1");
        // Cleared so that each login waits for its own answer instead of matching the earlier one.
        g.got.clear();
        g.login();
        assertEquals(0, Beldelin.getIndulgeTime());
        KLSDK.userIsMinor = true;
        g.got.clear();
        g.login();
        assertEquals(90, Beldelin.getIndulgeTime());
    }

    @Test
    @Config(application = GameApplication.class)
    public void gameApplicationStarts() {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // GameApplication keeps itself in its context field once it is created.
        assertSame(app, app.context);
    }

    @Test
    public void initWithoutAppidFailsAndLoginFails() {
        Game g = new Game("dadatu", "Beldelin.dadatu.appkey", "k7").login();
        // Without the appid, init reports -1, and a later login fails with the not-initialized
        // message.
        assertEquals("init -1 init failed|login -1 login ERR:sdk not initialized", g.since(0));
    }

    @Test
    public void orderWithoutLoginOrOrderIdFails() {
        Game g = game();
        g.buy("gems", 650);
        // The callback is fed a server answer with no order id. The buy above was already refused
        // with 1001 for lacking a login, and this callback adds -1 with the order-failure text.
        new OrderCallback(new BeldelinProxyStubImpl4dadatu(), g.await(2).activity, "", 0, (c, m) -> g.got.add(c + m))
                .onComplete(0, "", new BeldelinDataEntity("{}"));
        assertEquals("pay 1001 please login first|-1生成订单失败，请稍后再试", g.since(1));
    }
}
