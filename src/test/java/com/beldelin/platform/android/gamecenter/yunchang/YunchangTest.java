/*
 * Runs the yunchang adapter through the proxy against the fake SuperSDK statics and the local
 * BeldelinServer. start picks whether init gets SuperSDK's app id and key, loggedIn logs in and
 * waits for the result, and role submits an r1/Ann bundle with an optional submitType. SuperSDK
 * records every role report and order-state report in lists, so lastRole and states read the
 * newest role or the states of the current order. Tests compare g.got by index, where entry 0 is
 * always the init line.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.widget.BeldelinDialog;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.beldelin.test.Host;
import com.hutong.libsupersdk.SuperSDK;
import com.hutong.libsupersdk.constants.PayAction;
import com.hutong.libsupersdk.constants.UserAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The yunchang adapter as the game reaches it: BeldelinProxy with Beldelin.gamecenter=yunchang. */
@RunWith(RobolectricTestRunner.class)
public class YunchangTest {
    Game g;

    /** Starts the adapter, with SuperSDK's app id and key when keys is true. */
    void start(boolean keys) {
        // new Game("yunchang") without keys makes init fail with -1.
        g = keys ? new Game("yunchang", "Beldelin.yunchang.appId", "1001", "Beldelin.yunchang.appKey", "k1") : new Game("yunchang");
    }

    /** Records "name code msg uname": the message too, which Game leaves out for a login with an entity. */
    Beldelin.LoginListener login(String name) {
        // With no entity the line ends in "null", which is why failure lines below end that way.
        return (code, msg, entity) -> g.got.add(name + " " + code + " " + msg + " " + (entity == null ? null : entity.getUname()));
    }

    void loggedIn() {
        start(true);
        g.proxy.doLogin(g.activity, login("login"));
        g.await("login");
    }

    void role(String type) {
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Ann");
        if (type != null) {
            role.putString("submitType", type);
        }
        g.proxy.submitRoleInfo(g.activity, role);
    }

    Map<String, String> lastRole() {
        // SuperSDK.roles grows with each report the adapter makes, so the last entry is the newest
        // role the SDK received.
        return SuperSDK.roles.get(SuperSDK.roles.size() - 1);
    }

    @Test
    public void initAndLoginThroughServerShowTheFloatButton() {
        loggedIn();
        // The proxy's user name is SuperSDK's uid plus "@yunchang".
        String uname = SuperSDK.uid + "@yunchang";
        assertEquals(Arrays.asList("init 0 success", "login 0 yunchang login " + uname), g.got);
        assertEquals("yunchang", BeldelinServer.users.get(uname).get("channel"));
        assertEquals(uname, Beldelin.getUname());
        // A successful login shows the float button at "topLeft". Exit clears it to null.
        assertEquals("topLeft", SuperSDK.floatButton);
    }

    @Test
    public void initFailureIsMinusOneThenLoginFailsAndCancels() {
        start(false);
        g.proxy.doLogin(g.activity, login("login"));
        // Firing the SDK's cancel callback stands in for the user. The login listener is still
        // registered after the failed init, so it also hears -1.
        SuperSDK.userListener.onCallback(UserAction.LOGIN_CANCEL.ordinal(), "{}");
        assertEquals(Arrays.asList("init -1 appId or appKey missing", "login -2 login err: sdk not initialized null",
                "login -1 login cancel null"), g.got);
    }

    @Test
    public void accountSwitchFailsWithoutUserThenLogsInTheSwitchedUser() {
        start(true);
        // Before any login, relogin reports -1 "not logged in". Entry 1 is this line because entry
        // 0 is init.
        g.proxy.reLogin(g.activity, login("switch"));
        assertEquals("switch -1 not logged in null", g.got.get(1));
        g.proxy.doLogin(g.activity, login("login"));
        g.await("login");
        String uname = Beldelin.getUname();
        g.proxy.reLogin(g.activity, login("relogin"));
        g.await("relogin");
        // The entries are init, the failed switch, the login, and then this relogin, which reports
        // the user who was logged in.
        assertEquals("relogin 0 yunchang login " + uname, g.got.get(3));
    }

    @Test
    public void reloginWithoutAccountSwitchLogsOutAndReportsTheRole() {
        loggedIn();
        role("enterServer");
        // Without accountSwitch support, relogin falls back to logging out: it reports the current
        // role with submitType logout and clears the uid.
        SuperSDK.supported.remove("accountSwitch");
        g.proxy.reLogin(g.activity, login("relogin"));
        assertEquals("logout success", g.got.get(2));
        assertNull(SuperSDK.uid);
        assertEquals("logout", lastRole().get("submitType"));
        assertEquals("r1", lastRole().get("roleId"));
    }

    void purchase(PayAction result) {
        // got is cleared so each purchase's assertions see only its own pay line.
        g.got.clear();
        SuperSDK.nextPayResult = result;
        // The arguments are product id g1, name gems, amount 600, count 1 and cp order id cp1, all
        // of which should reach the server or SuperSDK.
        g.proxy.purchase(g.activity, "g1", "gems", 600, 1, "cp1", (code, msg) -> g.got.add("pay " + code + " " + msg));
        g.await("pay");
    }

    /** The states SuperSDK got for the last pay's order. */
    List<String> states() {
        List<String> states = new ArrayList<>();
        for (Map<String, String> report : SuperSDK.orderStates) {
            // orderStates collects reports from every purchase, so only the reports for the order
            // id of the latest pay are kept.
            if (report.get("orderId").equals(SuperSDK.payParams.get("orderId"))) {
                states.add(report.get("state"));
            }
        }
        return states;
    }

    @Test
    public void paidOrPendingPurchaseIsZeroAndMovesTheOrderToStateOne() {
        loggedIn();
        role("enterServer");
        // Both a paid result and a pending check report 0 and move the order from state 0 to state
        // 1.
        for (PayAction result : new PayAction[] { PayAction.PAY_SUCCESS, PayAction.PAY_WAIT_CHECK }) {
            purchase(result);
            assertEquals(Arrays.asList("pay 0 pay success"), g.got);
            assertEquals(Arrays.asList("0", "1"), states());
        }
        Map<String, String> pay = SuperSDK.payParams;
        // The server's order records the channel and the game's cp order id.
        assertEquals("yunchang", BeldelinServer.orders.get(pay.get("orderId")).get("channel"));
        assertEquals("cp1", BeldelinServer.orders.get(pay.get("orderId")).get("cp_order_id"));
        assertEquals(Arrays.asList("g1", "gems", "600", "r1"),
                Arrays.asList(pay.get("productId"), pay.get("productName"), pay.get("amount"), pay.get("roleId")));
        // The last state report carries the SDK's uid.
        assertEquals(SuperSDK.uid, SuperSDK.orderStates.get(SuperSDK.orderStates.size() - 1).get("uid"));
    }

    @Test
    public void failedOrCancelledPurchaseKeepsStateZero() {
        loggedIn();
        purchase(PayAction.PAY_FAIL);
        assertEquals(Arrays.asList("pay -1 pay error"), g.got);
        purchase(PayAction.PAY_CANCEL);
        assertEquals(Arrays.asList("pay -2 pay user cancel"), g.got);
        // Failed and cancelled payments report -1 and -2, and the order never gets past state 0.
        assertEquals(Arrays.asList("0"), states());
    }

    @Test
    public void purchaseWithoutLoginGetsTheServersCode() {
        start(true);
        purchase(PayAction.PAY_CANCEL);
        // Without a login, the server's code 1001 and its message reach the pay listener.
        assertEquals(Arrays.asList("pay 1001 please login first"), g.got);
    }

    @Test
    public void roleReportReachesSdkOnlyWithSubmitType() {
        loggedIn();
        // Server id "3" is reported as serverId "3" and serverName "s3".
        g.proxy.setBeldelinServerId("3");
        role("createRole");
        Map<String, String> reported = lastRole();
        assertEquals(Arrays.asList("createRole", "r1", "Ann", "3", "s3", SuperSDK.uid),
                Arrays.asList(reported.get("submitType"), reported.get("roleId"), reported.get("roleName"),
                        reported.get("serverId"), reported.get("serverName"), reported.get("uid")));
        int count = SuperSDK.roles.size();
        // A bundle without submitType adds no report to SuperSDK.roles.
        role(null);
        assertEquals(count, SuperSDK.roles.size());
    }

    @Test
    public void exitThroughTheSdkPageIsReportedAsRole() {
        loggedIn();
        role("enterServer");
        // When the SDK has its own exit page, exit reports the role with submitType exit and
        // removes the float button.
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.got.get(2));
        assertEquals("exit", lastRole().get("submitType"));
        assertNull(SuperSDK.floatButton);
    }

    @Test
    public void exitShowsOwnDialogWhenTheChannelHasNoExitPage() {
        start(true);
        // With exit removed from the supported features, the adapter shows its own BeldelinDialog,
        // and the exit listener only fires after the positive button is clicked.
        SuperSDK.supported.remove("exit");
        g.proxy.exit(g.activity, g.exit());
        BeldelinDialog dialog = (BeldelinDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> g.got.contains("exit"));
    }
}
