package com.beldelin.platform.android.gamecenter.moge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.ChannelTest;
import com.moge.sdk.MGSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The moge adapter through BeldelinProxy with Beldelin.gamecenter=moge. */
@RunWith(RobolectricTestRunner.class)
public class MogeTest extends ChannelTest {
    MGSDKManager sdk;

    void loggedIn() {
        start("Beldelin.gamecenter", "moge", "MG_APPID", "1001", "Beldelin.mg.isQuick", "true");
        sdk = MGSDKManager.getInstance(activity);
        doLogin();
    }

    String uname() {
        return sdk.user.username + "@moge";
    }

    void role() {
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("submitType", "createRole");
        proxy.submitRoleInfo(activity, role);
    }

    @Test
    public void initAndQuickLoginThroughServer() {
        loggedIn();
        assertEquals(Arrays.asList("init 0", "login 0 " + uname()), got);
        assertTrue(sdk.quickLogin);
        assertEquals("moge", BeldelinServer.users.get(uname()).get("channel"));
    }

    @Test
    public void reloginLogsOutThenLogsInAgain() {
        loggedIn();
        proxy.reLogin(activity, login("relogin"));
        await("relogin");
        assertEquals(Arrays.asList("logout success", "relogin 0 " + uname()), got.subList(2, 4));
    }

    @Test
    public void roleReachesSdkAndPurchaseIsUnpaidInWholeYuan() {
        loggedIn();
        role();
        assertEquals("r1", sdk.role.roleID);
        assertEquals("s3", sdk.role.serverName);
        assertTrue(sdk.role.createRole);
        purchase("gems");
        assertEquals("pay -1", last());
        assertEquals(Arrays.asList("r1", "6", "3", "gems", "gems"), Arrays.asList(sdk.payParams).subList(0, 5));
        assertEquals("moge", BeldelinServer.orders.get(sdk.payParams[5]).get("channel"));
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        role();
        MGSDKManager.nextPayPaid = true;
        purchase("gems");
        assertEquals(Arrays.asList("proxy 0 " + sdk.payParams[5], "pay 0"), got.subList(2, 4));
    }

    @Test
    public void exitConfirms() {
        loggedIn();
        exit();
        assertEquals("exit", last());
    }

    @Test
    public void purchaseWithoutRoleFailsInSdk() {
        loggedIn();
        purchase("gems");
        assertEquals("pay -2", last());
    }

    @Test
    public void purchaseBeforeLoginIsRefusedByServer() {
        start("Beldelin.gamecenter", "moge", "MG_APPID", "1001");
        purchase("gems");
        assertEquals("pay 1001", last());
    }
}
