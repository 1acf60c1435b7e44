package com.beldelin.platform.android.gamecenter.moge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.moge.sdk.MGSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The moge adapter through BeldelinProxy with Beldelin.gamecenter=moge. */
@RunWith(RobolectricTestRunner.class)
public class MogeTest {
    Game g;
    MGSDKManager sdk;

    void loggedIn() {
        g = new Game("moge", "MG_APPID", "1001", "Beldelin.mg.isQuick", "true");
        sdk = MGSDKManager.getInstance(g.activity);
        g.login();
    }

    String uname() {
        return sdk.user.username + "@moge";
    }

    void role() {
        g.proxy.setBeldelinServerId("3");
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("submitType", "createRole");
        g.proxy.submitRoleInfo(g.activity, role);
    }

    @Test
    public void initAndQuickLoginThroughServer() {
        loggedIn();
        assertEquals("init 0 |login 0 " + uname(), g.since(0));
        assertTrue(sdk.quickLogin);
        assertEquals("moge", BeldelinServer.users.get(uname()).get("channel"));
    }

    @Test
    public void reloginLogsOutThenLogsInAgain() {
        loggedIn();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        assertEquals("logout success|relogin 0 " + uname(), g.await("relogin").since(2));
    }

    @Test
    public void roleReachesSdkAndPurchaseIsUnpaidInWholeYuan() {
        loggedIn();
        role();
        assertEquals("r1", sdk.role.roleID);
        assertEquals("s3", sdk.role.serverName);
        assertTrue(sdk.role.createRole);
        g.buy("gems", 650);
        assertEquals("pay -1 moge onPaymentCancel", g.await("pay").since(2));
        assertEquals(Arrays.asList("r1", "6", "3", "gems", "gems"), Arrays.asList(sdk.payParams).subList(0, 5));
        assertEquals("moge", BeldelinServer.orders.get(sdk.payParams[5]).get("channel"));
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        role();
        MGSDKManager.nextPayPaid = true;
        g.buy("gems", 650);
        g.await("pay");
        assertEquals("proxy 0 " + sdk.payParams[5] + "|pay 0 moge onPaymentCompleted", g.since(2));
    }

    @Test
    public void exitConfirms() {
        loggedIn();
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.since(2));
    }

    @Test
    public void purchaseWithoutRoleFailsInSdk() {
        loggedIn();
        g.buy("gems", 650);
        assertEquals("pay -2 moge onPaymentFailure", g.await("pay").since(2));
    }

    @Test
    public void purchaseBeforeLoginIsRefusedByServer() {
        g = new Game("moge", "MG_APPID", "1001");
        g.buy("gems", 650);
        assertEquals("pay 1001 please login first", g.await("pay").since(1));
    }
}
