/*
 * Runs the xiao7 adapter through the proxy against the fake SMPlatformManager, checking recorded
 * listener lines and the last PayInfo the SDK received. Each test makes its own Game, and game()
 * supplies the app key and pay id. Tests wait on a count of recorded lines, because several
 * results arrive through the adapter's asynchronous callbacks.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.test.Game;
import com.beldelin.test.Host;
import com.smwl.smsdk.app.SMPlatformManager;
import com.smwl.smsdk.bean.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The xiao7 adapter through BeldelinProxy with Beldelin.gamecenter=xiao7. */
@RunWith(RobolectricTestRunner.class)
public class Xiao7Test {
    Game game() {
        // Without appKey, init fails and later logins fail too (see
        // initWithoutAppKeyFailsAndLoginFails).
        return new Game("xiao7", "Beldelin.Xiao7.appKey", "xk", "Beldelin.Xiao7.payId", "55");
    }

    @Test
    public void initAndLoginThroughServer() {
        Game g = game().login();
        // The logged-in user name is a numeric id plus "@xiao7".
        assertTrue(g.since(0).matches("init 0 finish\\|login 0 [0-9]+@xiao7"));
    }

    @Test
    public void reloginLogsOutThenLogsInFromTheLogoutEvent() {
        Game g = game().login();
        g.proxy.reLogin(g.activity, g.listener("relogin"));
        // After relogin the line is "login 0", not "relogin": the new login is started from the
        // logout event and reports to the login listener.
        assertEquals("logout success|login 0 " + Beldelin.getUname(), g.await(4).since(2));
    }

    @Test
    public void paidPurchaseSendsPriceRoleAndOrderSign() {
        Game g = game().login();
        g.role();
        SMPlatformManager.nextPayPaid = true;
        g.buy("gems", 650);
        g.await(3);
        PayInfo pay = SMPlatformManager.getInstance().lastPayInfo;
        assertEquals("pay 0 " + pay.game_orderid, g.since(2));
        assertEquals(Beldelin.getUname(), pay.game_guid + "@xiao7");
        // Price 650 becomes "6.00". Level 9, role id r1 and name Ann come from Game.role, and
        // extends_info_data repeats the game order id.
        assertEquals("6.00 9 r1 Ann gems -1 " + pay.game_orderid, String.join(" ", pay.game_price, pay.game_level,
                pay.game_role_id, pay.game_role_name, pay.subject, pay.notify_id, pay.extends_info_data));
        assertTrue(pay.game_sign.matches("[0-9a-f]{32}"));
    }

    @Test
    public void noOrderWithoutRoleThenUnpaidIsCancelAndNoPriceFailure() {
        Game g = game().login();
        g.buy("gems", 650);
        // This only lets pending work run. The size of 2 (init and login) shows that no order was
        // placed without a role.
        Host.await(() -> true);
        assertEquals(2, g.got.size());
        g.role();
        g.buy("gems", 650);
        // An unpaid order reports -2 with a BD-prefixed order id. The second purchase, at 50, then
        // reports -1 with the order id the SDK last saw.
        g.await(3).buy("gems", 50);
        String heard = g.await(4).since(2);
        assertTrue(heard.matches("pay -2 cancle:BD[0-9]+\\|pay -1 failed:" + SMPlatformManager.getInstance().lastPayInfo.game_orderid));
    }

    @Test
    public void exitEndsWithoutTheGameDialog() {
        Game g = game();
        g.proxy.exit(g.activity, g.exit());
        // Exit finishes with "exit nodialog", and there is no dialog to click.
        assertEquals("exit nodialog", g.since(1));
    }

    @Test
    public void initWithoutAppKeyFailsAndLoginFails() {
        Game g = new Game("xiao7").login();
        assertEquals("init -1 error:appKey is empty|login -1 loginFailed:sdk not initialized", g.since(0));
    }

    @Test
    public void orderWithoutLoginOrOrderIdFails() {
        Game g = game();
        g.role();
        g.buy("gems", 650);
        // The first line is the server's 1001 for the purchase made without a login. The directly
        // built OrderListener then reports -1 with its message for an empty order reply.
        new OrderListener(new BeldelinProxyStubImpl4xiao7(), g.await(2).activity, 6, "", (c, m) -> g.got.add(c + m))
                .onComplete(0, "", new BeldelinDataEntity("{}"));
        assertEquals("pay 1001 please login first|-1生成订单失败，请稍后再试", g.since(1));
    }
}
