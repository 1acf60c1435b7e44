package com.beldelin.platform.android.gamecenter.yxm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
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
    final List<String> got = new ArrayList<>();
    Activity activity;

    void start(String... keys) {
        List<String> meta = new ArrayList<>(Arrays.asList("Beldelin.gamecenter", "yxm", "GameCatAppKey", "ck"));
        meta.addAll(Arrays.asList(keys));
        activity = Host.activity(meta.toArray(new String[0]));
        BeldelinProxy.getInstance().setLogoutListener(msg -> got.add("logout " + msg));
        BeldelinProxy.getInstance().setPurchaseSuccessListener((code, msg) -> got.add("proxy " + code + " " + msg));
        BeldelinProxy.getInstance().init(activity, (code, msg) -> got.add("init " + code));
    }

    Beldelin.LoginListener login(String name) {
        return (code, msg, entity) -> got.add(name + " " + code + " " + (entity == null ? null : entity.getUname()));
    }

    void await(String prefix) {
        Host.await(() -> got.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    void loggedIn() {
        start("Beldelin.yxm.gameId", "g7", "Beldelin.yxm.aesKey", "aes", "Beldelin.yxm.isLandscape", "true");
        BeldelinProxy.getInstance().doLogin(activity, login("login"));
        await("login");
    }

    void purchase() {
        BeldelinProxy.getInstance().purchase(activity, "gems", 650, 10, "cp1", (code, msg) -> got.add("pay " + code));
        await("pay");
    }

    @Test
    public void initAndLoginThroughServerShowFloatWindow() {
        loggedIn();
        assertEquals(Arrays.asList("init 0", "login 0 " + GameCatSDK.uid + "@youximao"), got);
        assertTrue(BeldelinServer.users.containsKey(GameCatSDK.uid + "@youximao"));
        assertEquals("g7|aes|true", GameCatSDK.gameId + "|" + GameCatSDK.aesKey + "|" + GameCatSDK.landscape);
        assertEquals("shown", GameCatSDK.floatWindow);
    }

    @Test
    public void floatWindowHidesOnPauseAndShowsOnResume() {
        loggedIn();
        BeldelinProxy.getInstance().onPause(activity);
        assertEquals("hidden", GameCatSDK.floatWindow);
        assertEquals(false, GameCatSDK.foreground);
        BeldelinProxy.getInstance().onResume(activity);
        assertEquals("shown", GameCatSDK.floatWindow);
        assertEquals(true, GameCatSDK.foreground);
    }

    @Test
    public void reloginReportsLogoutThenLogsInAgain() {
        loggedIn();
        BeldelinProxy.getInstance().reLogin(activity, login("relogin"));
        await("relogin");
        assertEquals(Arrays.asList("logout onForceReLogin", "relogin 0 " + GameCatSDK.uid + "@youximao"), got.subList(2, 4));
    }

    @Test
    public void purchaseSendsWholeYuanAndEncodedNotifyUrlUnpaid() throws Exception {
        loggedIn();
        purchase();
        assertEquals("pay -1", got.get(2));
        assertEquals(6, GameCatSDK.payAmount);
        assertEquals(URLEncoder.encode("https://pay.game.example/youximao/payinterface.php?appKey=ck", "UTF-8"),
                GameCatSDK.payNotifyUrl);
        assertEquals("youximao", BeldelinServer.orders.get(GameCatSDK.payOrderId).get("channel"));
    }

    @Test
    public void paidPurchaseGivesProxyTheOrderIdThenZero() {
        loggedIn();
        GameCatSDK.nextPayPaid = true;
        purchase();
        assertEquals(Arrays.asList("proxy 0 " + GameCatSDK.payOrderId, "pay 0"), got.subList(2, 4));
    }

    @Test
    public void roleReportSyncsRoleWithDefaultZone() {
        loggedIn();
        BeldelinProxy.getInstance().setBeldelinServerId("3");
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Ann");
        role.putString("roleLevel", "9");
        BeldelinProxy.getInstance().submitRoleInfo(activity, role);
        assertArrayEquals(new String[] { "r1", "Ann", "s3", "9", "" }, GameCatSDK.roleInfo);
    }

    @Test
    public void exitLogsOutAndStopsFloatWindow() {
        loggedIn();
        BeldelinProxy.getInstance().exit(activity, new Beldelin.ExitCallback() {
            public void onComplete() {
                got.add("exit");
            }

            public void onNodialog() {
                got.add("nodialog");
            }
        });
        assertEquals("exit", got.get(2));
        assertEquals("stopped", GameCatSDK.floatWindow);
    }

    @Test
    public void loginFailsWithoutGameIdAndPurchaseNeedsBeldelinLogin() {
        start();
        BeldelinProxy.getInstance().doLogin(activity, login("login"));
        purchase();
        assertEquals(Arrays.asList("init 0", "login -2 null", "pay 1001"), got);
    }
}
