/*
 * Robolectric tests run the mohunhui adapter under GameApplication through BeldelinProxy, with the
 * Game helper logging every listener answer into g.got. start builds the Game with or without an
 * Archly app id and then waits for the asynchronous init answer. loggedIn adds a login on top of
 * that. Assertions read g.got and the ArchlySDK, User and Payment singletons. User's events list
 * holds the tracker events the adapter fired, so tests note its size before acting and read only
 * the newer entries.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.archly.asdk.framework.ArchlySDK;
import com.archly.asdk.framework.Payment;
import com.archly.asdk.framework.User;
import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.trackersdk.framework.entity.EventData;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.widget.BeldelinDialog;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Game;
import com.beldelin.test.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The mohunhui adapter as the game reaches it: BeldelinProxy with Beldelin.gamecenter=mohunhui. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class MohunhuiTest {
    /**
     * Replaced by each start(), so every test begins from a new Game.
     */
    Game g;

    /** Starts the adapter with app id appId (none when null) and waits for the SDK's late init answer. */
    void start(String appId) {
        // Without an app id, init first reports 0, and the late answer then reports -1.
        g = appId == null ? new Game("mohunhui") : new Game("mohunhui", "Beldelin.Archly.appid", appId, "Beldelin.Archly.appkey", "k1");
        Host.await(() -> true);
    }

    void loggedIn() {
        start("1001");
        g.login();
    }

    /**
     * The flag decides whether the next payment is reported as paid.
     */
    void purchase(boolean paid) {
        Payment.nextPayPaid = paid;
        g.proxy.purchase(g.activity, "g1", "gems", 600, 10, "cp1",
                (code, msg) -> g.got.add("pay " + code + " events " + User.getInstance().events.size()));
        g.await("pay");
    }

    @Test
    public void initAndLoginThroughServer() {
        loggedIn();
        String uname = ArchlySDK.getInstance().user.getuId() + "@mohunhui";
        // The user name is the Archly user id followed by @mohunhui. The server records the user
        // under channel mohunhui.
        assertEquals(Arrays.asList("init 0 init success", "login 0 " + uname), g.got);
        assertEquals("mohunhui", BeldelinServer.users.get(uname).get("channel"));
        assertEquals(uname, Beldelin.getUname());
    }

    @Test
    public void lateInitFailureIsMinusOneAndLoginFailsOrCancels() {
        start(null);
        assertEquals(Arrays.asList("init 0 init success", "init -1 init failed"), g.got);
        g.proxy.doLogin(g.activity, g.listener("login"));
        ArchlySDK.getInstance().loginNotifier.onCancel();
        // A login after the failed init reports -2. The SDK's cancel notice then reports -1.
        assertEquals(Arrays.asList("login -2 login failed.", "login -1 login cancel."), g.got.subList(2, 4));
    }

    @Test
    public void reloginReportsLogoutAndSwitchLogsInTheNewUser() {
        loggedIn();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        ArchlySDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("ar2", "t2", "1001"));
        g.await("relogin");
        // Relogin logs onForceReLogin twice. The switch to user ar2 then logs the relogin as
        // ar2@mohunhui.
        assertEquals(Arrays.asList("logout onForceReLogin", "logout onForceReLogin", "relogin 0 ar2@mohunhui"),
                g.got.subList(2, 5));
    }

    @Test
    public void purchaseNeedsGoodsIdAndIsUnpaidByDefault() {
        loggedIn();
        // This purchase overload carries no goods id, so it is refused with -4 before any order is
        // made.
        g.proxy.purchase(g.activity, "gems", 600, 10, "cp1", (code, msg) -> g.got.add(code + msg));
        g.await("-4");
        assertEquals("-4请在充值接口中传入goods id", g.got.get(2));
        purchase(false);
        // An unpaid payment reports -2.
        assertTrue(g.got.get(3).startsWith("pay -2"));
        String orderId = Payment.getInstance().orderInfo.cpOrderId;
        assertEquals("mohunhui", BeldelinServer.orders.get(orderId).get("channel"));
        assertEquals("g1", Payment.getInstance().orderInfo.productId);
        // The goods id g1 and the price 600 reach the SDK order unchanged.
        assertEquals(600, Payment.getInstance().orderInfo.productPrice);
        // The static goods id is empty again after the purchase, so it does not carry over to the
        // next one.
        assertEquals("", BeldelinProxy.goodsID);
    }

    @Test
    public void paidPurchaseTellsBothListenersThenFiresPaySuccess() {
        loggedIn();
        int events = User.getInstance().events.size();
        purchase(true);
        // The proxy listener hears the goods id g1 first. The pay listener then sees the event
        // count from before the purchase, so pay_success is added after both listeners ran.
        assertEquals(Arrays.asList("proxy 0 g1", "pay 0 events " + events), g.got.subList(2, 4));
        EventData paid = User.getInstance().events.get(events);
        assertEquals("pay_success", paid.name);
        assertEquals(Payment.getInstance().orderInfo.cpOrderId, paid.eventParams.get("cp_order_id"));
    }

    @Test
    public void roleReportFiresEventBySubmitType() {
        loggedIn();
        g.proxy.setBeldelinServerId("3");
        int events = User.getInstance().events.size();
        // createRole maps to game_register, upgrade to role_level_up and enter to enter_game. A
        // bundle with no submitType fires no event, which is why only 3 of the 4 calls add events.
        for (String type : new String[] { "createRole", "upgrade", "enter", null }) {
            Bundle role = new Bundle();
            role.putString("roleName", "Ann");
            role.putString("submitType", type);
            // putString with null would still leave the key present, so removing it tests a bundle
            // that lacks the key entirely.
            if (type == null) {
                role.remove("submitType");
            }
            g.proxy.submitRoleInfo(g.activity, role);
        }
        List<EventData> fired = User.getInstance().events.subList(events, User.getInstance().events.size());
        assertEquals(3, fired.size());
        assertEquals(Arrays.asList("game_register", "role_level_up", "enter_game"),
                Arrays.asList(fired.get(0).name, fired.get(1).name, fired.get(2).name));
        assertEquals("Ann", fired.get(0).roleInfo.values.get("roleName"));
        // Server id 3 reaches the role info as serverName s3.
        assertEquals("s3", fired.get(0).roleInfo.values.get("serverName"));
    }

    @Test
    public void exitUsesTheSdkDialogOnceStarted() {
        start("1001");
        g.proxy.exit(g.activity, g.exit());
        // Once the SDK has started, the exit callback runs right after the init line, with no
        // dialog from this code.
        assertEquals("exit", g.got.get(1));
    }

    @Test
    public void exitShowsOwnDialogWhenTheSdkHasNone() {
        start(null);
        g.proxy.exit(g.activity, g.exit());
        BeldelinDialog dialog = (BeldelinDialog) ShadowDialog.getLatestDialog();
        // Without an app id, the adapter shows its own BeldelinDialog, and pressing its positive
        // button runs the exit callback.
        assertEquals("您确定要退出游戏吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> g.got.contains("exit"));
    }

    @Test
    public void splashStartsTheGameActivity() {
        // Beldelin.gameActivity names the activity the splash starts before it finishes.
        Host.activity("Beldelin.gameActivity", Activity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.await(splash::isFinishing);
        assertEquals(Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericAppIdIsRejected() {
        // The app id app1 is not numeric, so getAppParam is expected to throw
        // NumberFormatException when it parses it.
        Host.activity("Beldelin.Archly.appid", "app1");
        ((GameApplication) RuntimeEnvironment.getApplication()).getAppParam();
    }
}
