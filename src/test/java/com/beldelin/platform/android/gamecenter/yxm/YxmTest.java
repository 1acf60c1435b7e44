/*
 * Runs the yxm adapter through the proxy against the fake GameCatSDK statics and the local
 * BeldelinServer. start always passes GameCatAppKey "ck" and appends any extra meta-data pairs.
 * loggedIn adds game id, AES key and landscape, and then logs in. Users and orders are recorded
 * under the channel "youximao", and purchases wait for the pay line before any checks.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The yxm (GameCat) adapter as the game reaches it: BeldelinProxy with Beldelin.gamecenter=yxm. */
@RunWith(RobolectricTestRunner.class)
public class YxmTest {
    Game g;

    Game start(String... keys) {
        // The extra keys are key and value pairs. Leaving out Beldelin.yxm.gameId lets init
        // succeed but makes login fail with -2.
        List<String> meta = new ArrayList<>(Arrays.asList("GameCatAppKey", "ck"));
        meta.addAll(Arrays.asList(keys));
        return g = new Game("yxm", meta.toArray(new String[0]));
    }

    void loggedIn() {
        start("Beldelin.yxm.gameId", "g7", "Beldelin.yxm.aesKey", "aes", "Beldelin.yxm.isLandscape", "true").login();
    }

    void purchase() {
        g.buy("gems", 650);
        g.await("pay");
    }

    @Test
    public void initAndLoginThroughServerShowFloatWindow() {
        loggedIn();
        // The user name suffix is "@youximao", not "@yxm".
        assertEquals(Arrays.asList("init 0 init success", "login 0 " + GameCatSDK.uid + "@youximao"), g.got);
        assertTrue(BeldelinServer.users.containsKey(GameCatSDK.uid + "@youximao"));
        // gameId, aesKey and isLandscape all reach the SDK as given.
        assertEquals("g7|aes|true", GameCatSDK.gameId + "|" + GameCatSDK.aesKey + "|" + GameCatSDK.landscape);
        assertEquals("shown", GameCatSDK.floatWindow);
    }

    @Test
    public void floatWindowHidesOnPauseAndShowsOnResume() {
        loggedIn();
        // Pausing hides the float window and clears the foreground flag, and resuming restores
        // both.
        g.proxy.onPause(g.activity);
        assertEquals("hidden", GameCatSDK.floatWindow);
        assertEquals(false, GameCatSDK.foreground);
        g.proxy.onResume(g.activity);
        assertEquals("shown", GameCatSDK.floatWindow);
        assertEquals(true, GameCatSDK.foreground);
    }

    @Test
    public void reloginReportsLogoutThenLogsInAgain() {
        loggedIn();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        g.await("relogin");
        // Relogin records a logout line first and then the new login on the relogin listener.
        // These are entries 2 and 3, after init and login.
        assertEquals(Arrays.asList("logout onForceReLogin", "relogin 0 " + GameCatSDK.uid + "@youximao"), g.got.subList(2, 4));
    }

    @Test
    public void purchaseSendsWholeYuanAndEncodedNotifyUrlUnpaid() throws Exception {
        loggedIn();
        purchase();
        assertEquals("pay -1 yxm onPaymentCancel", g.got.get(2));
        // The SDK is sent whole yuan: 650 becomes 6.
        assertEquals(6, GameCatSDK.payAmount);
        // The notify URL is sent URL-encoded, with the app key "ck" as its query parameter.
        assertEquals(URLEncoder.encode("https://pay.game.example/youximao/payinterface.php?appKey=ck", "UTF-8"),
                GameCatSDK.payNotifyUrl);
        assertEquals("youximao", BeldelinServer.orders.get(GameCatSDK.payOrderId).get("channel"));
    }

    @Test
    public void paidPurchaseGivesProxyTheOrderIdThenZero() {
        loggedIn();
        GameCatSDK.nextPayPaid = true;
        purchase();
        // When the payment is paid, the proxy listener hears the order id before the pay listener
        // hears 0.
        assertEquals(Arrays.asList("proxy 0 " + GameCatSDK.payOrderId, "pay 0 yxm pay success"), g.got.subList(2, 4));
    }

    @Test
    public void roleReportSyncsRoleWithDefaultZone() {
        loggedIn();
        g.proxy.setBeldelinServerId("3");
        g.role();
        // The role array holds role id, name, server name "s3" (from server id 3), level 9, and an
        // empty last field.
        assertArrayEquals(new String[] { "r1", "Ann", "s3", "9", "" }, GameCatSDK.roleInfo);
    }

    @Test
    public void exitLogsOutAndStopsFloatWindow() {
        loggedIn();
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.got.get(2));
        // Exit stops the float window and then fires the exit listener.
        assertEquals("stopped", GameCatSDK.floatWindow);
    }

    @Test
    public void loginFailsWithoutGameIdAndPurchaseNeedsBeldelinLogin() {
        start().login();
        purchase();
        // Init still succeeds without a game id, but login fails with -2, so the server answers
        // the purchase with 1001.
        assertEquals(Arrays.asList("init 0 init success", "login -2 login failed.", "pay 1001 please login first"), g.got);
    }
}
