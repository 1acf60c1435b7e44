/*
 * Runs the samsung adapter through the proxy against the fake IAppPay and SamsungNoticeSdk statics
 * and the local BeldelinServer. loggedIn waits until the login notice has received a sign, because
 * that happens after the login listener fires. The last two tests build LoginRequestListener and
 * OrderCallback directly, each with a fresh BeldelinProxyStubImpl4samsung, to feed them server
 * replies that the full flow never produces.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.beldelin.test.Host;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.notice.SamsungNoticeSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The samsung adapter through BeldelinProxy with Beldelin.gamecenter=samsung. */
@RunWith(RobolectricTestRunner.class)
public class SamsungTest {
    Game g;

    void started() {
        // screenType "1" becomes IAppPay.orientation 1. goods maps a price to a wares id, so a
        // purchase at 650 sends waresid 3.
        g = new Game("samsung", "Beldelin.samsung.appId", "app3001", "Beldelin.samsung.screenType", "1",
                "Beldelin.samsung.goods", "650=3,1200=4");
    }

    void loggedIn() {
        started();
        // The static is cleared first so the await below sees this login's sign and not one left
        // over from an earlier test.
        SamsungNoticeSdk.loginNoticeSign = null;
        g.login();
        Host.await(() -> SamsungNoticeSdk.loginNoticeSign != null);
    }

    @Test
    public void initAndLoginWithServerSignThenLoginNotice() {
        loggedIn();
        assertEquals("init 0 init success|login 0 " + Beldelin.getUname(), g.since(0));
        assertTrue(Beldelin.getUname().endsWith("@samsung"));
        assertEquals(Arrays.asList(1, "app3001", "app3001"), Arrays.asList(IAppPay.orientation, IAppPay.appId, SamsungNoticeSdk.loginNoticeAppId));
        // The notice sign is 32 lowercase hex characters.
        assertTrue(SamsungNoticeSdk.loginNoticeSign.matches("[0-9a-f]{32}"));
    }

    @Test
    public void reloginLogsOutThenLogsInAndLimitsMinor() {
        loggedIn();
        // Marking the user with indulge "1" on the server before relogin leads to an indulge time
        // of 90 once relogin completes.
        BeldelinServer.user(Beldelin.getUname()).put("indulge", "1");
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        assertEquals("logout success|relogin 0 " + Beldelin.getUname(), g.await("relogin").since(2));
        assertEquals(90, Beldelin.getIndulgeTime());
    }

    @Test
    public void purchaseSendsWaresIdAndIsUnpaid() throws Exception {
        loggedIn();
        g.buy("gems", 650);
        assertEquals("pay -1 samsung pay cancel", g.await("pay").since(2));
        // The server stores the order under the id the SDK was given, and its ext JSON holds the
        // wares id, the price 650 as 6.5, and the app id.
        JSONObject ext = new JSONObject(BeldelinServer.orders.get(IAppPay.payOrderData).get("ext"));
        assertEquals("{\"waresid\":3,\"price\":6.5,\"appid\":\"app3001\"}", ext.toString());
        // The pay call reuses the sign the login notice received.
        assertEquals(SamsungNoticeSdk.loginNoticeSign, IAppPay.paySign);
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        IAppPay.nextPayPaid = true;
        g.buy("gems", 650);
        g.await("pay");
        // The proxy listener hears the order id before the pay listener hears 0.
        assertEquals("proxy 0 " + IAppPay.payOrderData + "|pay 0 samsung pay success", g.since(2));
    }

    @Test
    public void exitAfterQuitNotice() {
        started();
        g.proxy.exit(g.activity, g.exit());
        // Exit needs no dialog click here, so the exit line is recorded straight after init.
        assertEquals("exit", g.since(1));
    }

    @Test
    public void unreachableServerIsMinus102() {
        started();
        // With the server stopped, the login request cannot complete, and that failure reaches the
        // listener as -102.
        BeldelinServer.stop();
        assertEquals("login -102 登录失败", g.login().since(1));
    }

    @Test
    public void refusedOrUnreadableCheckReachesTheLoginListener() {
        started();
        // A nonzero retcode is passed to the login listener as its code, with retmsg as the
        // message.
        new LoginRequestListener(new BeldelinProxyStubImpl4samsung(), g.activity, g.listener("login"))
                .onComplete("{\"retcode\":7,\"retmsg\":\"appid unknown\"}");
        // retcode 0 with nothing else in the reply ends the same way as an unreachable server,
        // with -102.
        new LoginRequestListener(new BeldelinProxyStubImpl4samsung(), g.activity, g.listener("login"))
                .onComplete("{\"retcode\":0}");
        assertEquals("login 7 appid unknown|login -102 登录失败", g.since(1));
    }

    @Test
    public void orderWithoutOrderIdIsMinusOne() {
        started();
        new OrderCallback(new BeldelinProxyStubImpl4samsung(), g.activity, (code, msg) -> g.got.add("pay " + code))
                .onComplete(0, "", new BeldelinDataEntity("{}"));
        assertEquals("pay -1", g.since(1));
    }
}
