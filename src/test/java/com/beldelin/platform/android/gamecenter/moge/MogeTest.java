/*
 * Robolectric tests launch the game through Start with the moge gamecenter meta-data and feed it
 * command strings one at a time. Results are then read from the Unity and zyx log tags and from
 * the MGSDKManager instance's recorded user, role and pay parameters. launch must run before sdk
 * or uname() is used, because it sets s and then fetches the manager for s.activity. role()
 * submits the createRole record that a paid purchase needs. Without it, the SDK fails the payment.
 */
package com.beldelin.platform.android.gamecenter.moge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.server.BeldelinServer;
import com.beldelin.smsy.Start;
import com.moge.sdk.MGSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The moge adapter as MainActivity reaches it, launched as the start does with the moge meta-data. */
@RunWith(RobolectricTestRunner.class)
public class MogeTest {
    Start s;
    MGSDKManager sdk;

    void launch(String... calls) throws Exception {
        // The isQuick flag set to true is what makes the SDK record quickLogin.
        s = new Start().launch("Beldelin.gamecenter", "moge", "MG_APPID", "1001", "Beldelin.mg.isQuick", "true");
        for (String call : calls) {
            // Each command runs in order, so a payment placed before Login is refused by the
            // server.
            s.run(call);
        }
        sdk = MGSDKManager.getInstance(s.activity);
    }

    String uname() {
        return sdk.user.username + "@moge";
    }

    static String last(String tag) {
        // Returns the newest message under tag. An empty log makes the index -1 and throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    void role() throws Exception {
        s.run("SetBeldelinServerId 3");
        // The first argument is key,value pairs joined by bars, and the last argument is the role
        // name. Server id 3 becomes server name s3.
        s.run("SubmitData \"roleType,1|roleId,r5|roleLevel,9|submitType,createRole\" Kim");
    }

    @Test
    public void launchInitAndQuickLoginThroughServer() throws Exception {
        launch("initSDk", "Login", "onPause", "onResume", "onStop");
        // The lifecycle commands between Login and the check must leave the LoginSuccess line as
        // the last Unity message. It carries a word, the user name and a number.
        assertTrue(last("Unity").matches("Main GameObject.LoginSuccess\\(\\w+," + uname() + ",\\d+\\)"));
        assertTrue(sdk.quickLogin);
        assertEquals("moge", BeldelinServer.users.get(uname()).get("channel"));
    }

    @Test
    public void reloginLogsOutThenLogsInAgain() throws Exception {
        launch("initSDk", "Login", "Relogin");
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // Relogin logs LoginOut(success) second from last and a new LoginSuccess last, for the
        // same user name.
        assertEquals("Main GameObject.LoginOut(success)", unity.get(unity.size() - 2).msg);
        assertTrue(last("Unity").contains("," + uname() + ","));
    }

    @Test
    public void roleReachesSdkAndPurchaseIsUnpaidInWholeYuan() throws Exception {
        launch("initSDk", "Login");
        role();
        assertEquals("r5", sdk.role.roleID);
        assertEquals("s3", sdk.role.serverName);
        assertTrue(sdk.role.createRole);
        s.run("doPay Gems 600 m1 10");
        assertEquals("dopay onComplete:-1arg1:moge onPaymentCancel", last("zyx"));
        // 600 arrives as whole yuan 6 (600 / 100). Index 5 of payParams is the server's order id,
        // by which BeldelinServer.orders recorded channel moge.
        assertEquals(Arrays.asList("r5", "6", "3", "Gems", "Gems"), Arrays.asList(sdk.payParams).subList(0, 5));
        assertEquals("moge", BeldelinServer.orders.get(sdk.payParams[5]).get("channel"));
    }

    @Test
    public void paidPurchaseCompletes() throws Exception {
        launch("initSDk", "Login");
        role();
        MGSDKManager.nextPayPaid = true;
        s.run("doPay Gems 600 m1 10");
        assertEquals("dopay onComplete:0arg1:moge onPaymentCompleted", last("zyx"));
    }

    @Test
    public void exitConfirms() throws Exception {
        launch("initSDk", "Login", "Quit Leave? Cancel Sure");
        // Confirming the quit dialog leaves the activity finishing.
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void purchaseWithoutRoleFailsInSdk() throws Exception {
        launch("initSDk", "Login", "doPay Gems 600 m1 10");
        // Without a submitted role, the SDK fails the payment with -2.
        assertEquals("dopay onComplete:-2arg1:moge onPaymentFailure", last("zyx"));
    }

    @Test
    public void purchaseBeforeLoginIsRefusedByServer() throws Exception {
        launch("initSDk", "doPay Gems 600 m1 10");
        // Before any login, the server refuses the order with 1001, so the SDK is never reached.
        assertEquals("dopay onComplete:1001arg1:please login first", last("zyx"));
    }
}
