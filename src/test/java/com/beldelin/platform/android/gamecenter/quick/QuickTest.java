/*
 * Drives the quick adapter end to end through the proxy a game uses, then checks what the fake
 * QuickSDK, User and Payment singletons and BeldelinServer recorded. The helpers build on each
 * other: started sets up init, loggedIn adds a login, and role sets server id 3 and submits a
 * createRole bundle. Results are read from Game's recorded listener lines joined with "|".
 * since(n) skips the first n lines, so since(2) starts after the init and login lines.
 */
package com.beldelin.platform.android.gamecenter.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The quick adapter through BeldelinProxy with Beldelin.gamecenter=quick. */
@RunWith(RobolectricTestRunner.class)
public class QuickTest {
    Game g;

    void started() {
        // Product code and key are both required for init (see initWithoutProductKeyFails), and
        // isLandscape "true" must reach the SDK's landscape flag.
        g = new Game("quick", "Beldelin.quick.productCode", "p3", "Beldelin.quick.productKey", "k3",
                "Beldelin.quick.isLandscape", "true");
    }

    void loggedIn() {
        started();
        g.login();
    }

    String uname() {
        // The proxy's user name is the SDK's UID plus "@quick", so expected lines are rebuilt from
        // whatever UID the fake SDK handed out.
        return User.getInstance().userInfo.getUID() + "@quick";
    }

    void role() {
        // Server id "3" is what shows up as server name "s3" in the role the SDK received.
        g.proxy.setBeldelinServerId("3");
        Bundle role = new Bundle();
        role.putString("roleName", "Ann");
        role.putString("submitType", "createRole");
        // The creation time goes in as a long and is read back as the string "1700000000" from
        // GameRoleInfo.
        role.putLong("roleCTime", 1700000000L);
        g.proxy.submitRoleInfo(g.activity, role);
    }

    @Test
    public void initAndLoginThroughServer() {
        loggedIn();
        assertEquals("init 0 init success|login 0 " + uname(), g.since(0));
        assertTrue(QuickSDK.getInstance().landscape);
        assertEquals("quick", BeldelinServer.users.get(uname()).get("channel"));
    }

    @Test
    public void reloginSwitchesAccountThroughFunction107() {
        loggedIn();
        // The second recorded line is the first login's, kept so the relogin's result can be
        // compared against it.
        String first = g.got.get(1);
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // Relogin must log out before logging in again, so the logout line comes before the
        // relogin result.
        assertEquals("logout success|relogin 0 " + uname(), g.await("relogin").since(2));
        // The first login line no longer matches the current user name, which shows that relogin
        // switched to another account.
        assertNotEquals(first, "login 0 " + uname());
    }

    @Test
    public void reloginWithoutUserLogsOut() {
        started();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // With no user logged in, relogin only logs out, and its own listener records nothing.
        assertEquals("init 0 init success|logout success", g.since(0));
    }

    @Test
    public void roleReachesSdkAndPurchaseSplitsCountFromName() {
        loggedIn();
        role();
        GameRoleInfo r = User.getInstance().roleInfo;
        assertEquals(Arrays.asList("Ann", "s3", "1700000000", true), Arrays.asList(r.gameRoleName, r.serverName, r.roleCreateTime, User.getInstance().createRole));
        // 650 reaches the order as amount 6.5, and the name "60 Gems" is split into count 60 and
        // goods name " Gems", with the leading space kept.
        g.buy("60 Gems", 650);
        // By default the fake Payment cancels, and the adapter reports that as -1.
        assertEquals("pay -1 quick pay cancel", g.await("pay").since(2));
        OrderInfo order = Payment.getInstance().order;
        // extrasParams is the cp order id followed by three underscores and the product key "k3".
        assertEquals(Arrays.asList(" Gems", "6", order.cpOrderID + "___k3"), Arrays.asList(order.goodsName, order.goodsID, order.extrasParams));
        assertEquals(Arrays.asList(60, 6.5), Arrays.asList(order.count, order.amount));
        // The order carries the same GameRoleInfo object that role() submitted, not a copy.
        assertSame(r, Payment.getInstance().role);
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        role();
        // With nextPayPaid set, the proxy listener hears 0 with the cp order id before the pay
        // listener hears 0.
        Payment.nextPayPaid = true;
        g.buy("60 Gems", 650);
        g.await("pay");
        assertEquals("proxy 0 " + Payment.getInstance().order.cpOrderID + "|pay 0 quick pay success", g.since(2));
    }

    @Test
    public void exitShowsOwnConfirmDialog() {
        started();
        g.proxy.exit(g.activity, g.exit());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        g.await("exit");
    }

    @Test
    public void purchaseWithoutRoleFailsInSdk() {
        loggedIn();
        g.buy("60 Gems", 650);
        // If no role was submitted, the SDK fails the payment, and the adapter reports that as -2.
        assertEquals("pay -2 quick pay failed", g.await("pay").since(2));
    }

    @Test
    public void initWithoutProductKeyFails() {
        // Without the product key, init reports -1.
        assertEquals("init -1 init failed", new Game("quick", "Beldelin.quick.productCode", "p3").since(0));
    }
}
