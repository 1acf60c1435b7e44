/*
 * Robolectric tests drive the oppoOversea adapter through the Game helper with app secret s3 and
 * product name Gold. The lines logged in g.got are checked against the PayInfo that GameCenterSDK
 * recorded. Whether game() installs the com.nearme.atlas package decides whether a payment reaches
 * GameCenterSDK at all.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.test.Game;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The oppoOversea adapter through BeldelinProxy with Beldelin.gamecenter=oppoOversea. */
@RunWith(RobolectricTestRunner.class)
public class OppoOverseaTest {
    /** With the game center app (com.nearme.atlas) installed unless bare. */
    Game game(boolean bare) {
        Game g = new Game("oppoOversea", "Beldelin.oppo.appSecret", "s3", "Beldelin.oppo.productName", "Gold");
        if (!bare) {
            PackageInfo atlas = new PackageInfo();
            atlas.packageName = "com.nearme.atlas";
            // Installing the package only into Robolectric's package manager is enough for the
            // adapter to find it.
            shadowOf(g.activity.getPackageManager()).installPackage(atlas);
        }
        return g;
    }

    @Test
    public void initWithAppSecretAndPlatformLogin() {
        Game g = game(false).login();
        assertEquals("s3", GameCenterSDK.appSecret);
        // Init reports finish. The login name is G, then digits, then @guest.
        assertTrue(g.since(0).matches("init 0 finish\\|login 0 G[0-9]+@guest"));
    }

    @Test
    public void reloginReportsForceReLoginThenLogsIn() {
        Game g = game(false).login();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // Relogin logs onForceReLogin, then a new login under the same user name.
        assertEquals("logout onForceReLogin|relogin 0 " + Beldelin.getUname(), g.await(4).since(2));
    }

    @Test
    public void paidPurchaseSendsPayInfoInCents() {
        Game g = game(false).login();
        GameCenterSDK.nextPayPaid = true;
        // Amount 6 is for 60 items of gold_60.
        g.proxy.purchase(g.activity, "gold_60", 6, 60, "cp1", (code, msg) -> g.got.add("pay " + code + " " + msg));
        g.await(4);
        PayInfo pay = GameCenterSDK.lastPayInfo;
        assertEquals("proxy 0 " + pay.order + "|pay 0 oppo onPaymentCompleted", g.since(2));
        // 6 becomes 600, so the SDK amount is in hundredths. The description joins the count 60
        // with the product name Gold, and attach is kebi_ plus the order id.
        assertEquals("kebi_" + pay.order + " 600 Gold 60Gold 1", pay.attach + " " + pay.amount + " " + pay.productName
                + " " + pay.productDesc + " " + pay.type);
        assertEquals(Beldelin.getPayInterfaceUrl("oppo/payinterface.php"), pay.callbackUrl);
    }

    @Test
    public void unpaidIsCancelAndNoAmountFailure() {
        Game g = game(false).login();
        g.buy("gold_60", 6);
        g.await(3).buy("gold_60", 0);
        // An unpaid payment and a zero amount both report -1. Only the text tells cancel from
        // failure.
        assertEquals("pay -1 oppo onPaymentCancel|pay -1 oppo onPaymentFailure", g.await(4).since(2));
    }

    @Test
    public void withoutTheGameCenterAppThePayIsOneError() {
        Game g = game(true).login();
        // Cleared first, so that the null check below concerns this purchase only.
        GameCenterSDK.lastPayInfo = null;
        g.buy("gems", 6);
        // Without the game center app, the payment fails once with -2, and GameCenterSDK never
        // receives a PayInfo.
        assertEquals("pay -2 oppo onPaymentError", g.await(3).since(2));
        assertNull(GameCenterSDK.lastPayInfo);
    }

    @Test
    public void exitConfirmsAndDestroyEndsTheGame() {
        Game g = game(false);
        g.proxy.exit(g.activity, g.exit());
        assertEquals("exit", g.since(1));
        g.proxy.onDestroy(g.activity);
        // onDestroy finishes the game's activity.
        assertTrue(g.activity.isFinishing());
    }

    @Test
    public void orderWithoutLoginOrOrderIdFails() {
        Game g = game(false);
        g.buy("gems", 6);
        // The server answer is an empty object with no order id, so the callback reports -1 with
        // the order-failure text. The buy above was refused with 1001 for lacking a login.
        new OrderCallback(new BeldelinProxyStubImpl4oppoOversea(), g.await(2).activity, 6, "", 0, (c, m) -> g.got.add(c + m))
                .onComplete(0, "", new BeldelinDataEntity("{}"));
        assertEquals("pay 1001 please login first|-1生成订单失败，请稍后再试", g.since(1));
    }
}
