/*
 * Robolectric tests drive the nubia adapter through the Game helper, with app id 2001 and key k2.
 * Results are checked against the lines in g.got and the static fields GameSdk records: the login
 * activity, the app info and the last payment parameters. Server state on BeldelinServer ties each
 * payment to its order record and decides the play-time limit.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.nubia.nbgame.sdk.GameSdk;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** The nubia adapter through BeldelinProxy with Beldelin.gamecenter=nubia. */
@RunWith(RobolectricTestRunner.class)
public class NubiaTest {
    Game g;

    void loggedIn() {
        g = new Game("nubia", "Beldelin.nubia.appId", "2001", "Beldelin.nubia.appKey", "k2").login();
    }

    @Test
    public void initAndLoginThroughLoginScreen() {
        loggedIn();
        assertEquals("init 0 init success|login 0 " + GameSdk.getLoginUid() + "@nubia", g.since(0));
        assertSame(g.activity, GameSdk.loginActivity);
        // The app id meta-data string 2001 arrives in the SDK as the int 2001.
        assertEquals(2001, GameSdk.appInfo.appId);
    }

    @Test
    public void loginWithSessionSkipsScreenAndLimitsMinor() {
        loggedIn();
        // Cleared so the next check shows that a second login skips the login screen.
        GameSdk.loginActivity = null;
        BeldelinServer.user(GameSdk.getLoginUid() + "@nubia").put("indulge", "1");
        g.proxy.doLogin(g.activity, g.listener("again"));
        g.await("again 0");
        assertNull(GameSdk.loginActivity);
        // The server user's indulge value of 1 sets a 90 limit on this login.
        assertEquals(90, Beldelin.getIndulgeTime());
    }

    @Test
    public void purchaseSendsYuanAndOrderTimestampUnpaid() throws Exception {
        loggedIn();
        g.buy("gems", 650);
        // Without nextPayPaid, the payment reports -1 cancel.
        assertEquals("pay -1 nubia onPaymentCancel", g.await("pay").since(2));
        Map<String, String> p = GameSdk.payParams;
        // 650 arrives as 6.5 for both amount and price, and the app id and key are sent with it.
        assertEquals(Arrays.asList("6.5", "6.5", "2001", "k2"), Arrays.asList(p.get("amount"), p.get("price"), p.get("app_id"), p.get("app_key")));
        JSONObject ext = new JSONObject(BeldelinServer.orders.get(p.get("cp_order_id")).get("ext"));
        // The timestamp sent to the SDK must equal the one stored in the server order's ext JSON,
        // found by cp_order_id.
        assertEquals(ext.getString("data_timestamp"), p.get("data_timestamp"));
        assertTrue(p.get("cp_order_sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        GameSdk.nextPayPaid = true;
        g.buy("gems", 650);
        g.await("pay");
        // The proxy listener hears the order id first, and the pay listener hears the completion
        // second.
        assertEquals("proxy 0 " + GameSdk.payParams.get("cp_order_id") + "|pay 0 nubia onPaymentCompleted", g.since(2));
    }

    @Test
    public void exitHasNoDialog() {
        loggedIn();
        g.proxy.exit(g.activity, g.exit());
        // This channel has no exit dialog, so only the no-dialog branch of the exit callback is
        // logged.
        assertEquals("exit nodialog", g.since(2));
    }

    @Test
    public void orderWithoutSignIsMinusOne() {
        g = new Game("nubia");
        // The server answer has order_id BD1 but no sign, so the callback reports -1.
        new GetOrderCallback(new BeldelinProxyStubImpl4nubia(), g.activity, "gems", "6.5", 1, (code, msg) -> g.got.add("pay " + code))
                .onComplete(0, "", new BeldelinDataEntity("{\"order_id\":\"BD1\"}"));
        assertEquals("pay -1", g.since(1));
    }
}
