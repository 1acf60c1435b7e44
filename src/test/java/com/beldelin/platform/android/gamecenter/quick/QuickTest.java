package com.beldelin.platform.android.gamecenter.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;

import com.beldelin.server.BeldelinServer;
import com.beldelin.test.ChannelTest;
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
public class QuickTest extends ChannelTest {

    void started() {
        start("Beldelin.gamecenter", "quick", "Beldelin.quick.productCode", "p3", "Beldelin.quick.productKey", "k3",
                "Beldelin.quick.isLandscape", "true");
    }

    void loggedIn() {
        started();
        doLogin();
    }

    String uname() {
        return User.getInstance().userInfo.getUID() + "@quick";
    }

    void role() {
        Bundle role = new Bundle();
        role.putString("roleName", "Ann");
        role.putString("submitType", "createRole");
        role.putLong("roleCTime", 1700000000L);
        proxy.submitRoleInfo(activity, role);
    }

    @Test
    public void initAndLoginThroughServer() {
        loggedIn();
        assertEquals(Arrays.asList("init 0", "login 0 " + uname()), got);
        assertTrue(QuickSDK.getInstance().landscape);
        assertEquals("quick", BeldelinServer.users.get(uname()).get("channel"));
    }

    @Test
    public void reloginSwitchesAccountThroughFunction107() {
        loggedIn();
        String first = got.get(1);
        proxy.reLogin(activity, login("relogin"));
        await("relogin");
        assertEquals(Arrays.asList("logout success", "relogin 0 " + uname()), got.subList(2, 4));
        assertNotEquals(first, "login 0 " + uname());
    }

    @Test
    public void reloginWithoutUserLogsOut() {
        started();
        proxy.reLogin(activity, login("relogin"));
        assertEquals(Arrays.asList("init 0", "logout success"), got);
    }

    @Test
    public void roleReachesSdkAndPurchaseSplitsCountFromName() {
        loggedIn();
        role();
        GameRoleInfo r = User.getInstance().roleInfo;
        assertEquals(Arrays.asList("Ann", "s3", "1700000000", true), Arrays.asList(r.gameRoleName, r.serverName, r.roleCreateTime, User.getInstance().createRole));
        purchase("60 Gems");
        assertEquals("pay -1", last());
        OrderInfo order = Payment.getInstance().order;
        assertEquals(Arrays.asList(" Gems", "6", order.cpOrderID + "___k3"), Arrays.asList(order.goodsName, order.goodsID, order.extrasParams));
        assertEquals(Arrays.asList(60, 6.5), Arrays.asList(order.count, order.amount));
        assertSame(r, Payment.getInstance().role);
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        role();
        Payment.nextPayPaid = true;
        purchase("60 Gems");
        assertEquals(Arrays.asList("proxy 0 " + Payment.getInstance().order.cpOrderID, "pay 0"), got.subList(2, 4));
    }

    @Test
    public void exitShowsOwnConfirmDialog() {
        started();
        exit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit");
    }

    @Test
    public void purchaseWithoutRoleFailsInSdk() {
        loggedIn();
        purchase("60 Gems");
        assertEquals("pay -2", last());
    }

    @Test
    public void initWithoutProductKeyFails() {
        start("Beldelin.gamecenter", "quick", "Beldelin.quick.productCode", "p3");
        assertEquals(Arrays.asList("init -1"), got);
    }
}
