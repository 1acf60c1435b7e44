/*
 * Checks the hwpay purchase flow. HwIAP.purchase creates an order on the Beldelin server, then
 * starts HwPayTask with a parameter map built from the hwpay meta-data, the order id and the
 * amount. HwPayTask.lastOrder exposes that map, and nextPayPaid decides whether the payment
 * succeeds. Outcomes arrive through the single-channel close callback and the purchase-success
 * listener, recorded in closed and paid.
 */
package com.beldelin.platform.android.hwpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
import com.huawei.oversea.pay.api.HwPayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HwIAPTest {
    /**
     * closed holds the close code and message, and paid holds the message given to the
     * purchase-success listener.
     */
    final Object[] closed = new Object[2];
    final Object[] paid = new Object[1];

    /** A logged-in user with the hwpay keys, the game's purchase listener and an open purchase. */
    private Activity loggedIn() {
        // Meta-data pairs that the hwpay flow reads: the product id, the pay and app ids, the
        // currency, the site and the country.
        Activity activity = Host.activity("Beldelin.productId", "1001", "Beldelin.hwpay.payID", "890086",
                "Beldelin.hwpay.appID", "10086", "Beldelin.hwpay.currency", "USD", "Beldelin.hwpay.siteId", "site1",
                "Beldelin.hwpay.country", "US");
        BeldelinProxy.getInstance().doLogin(activity, (code, msg, entity) -> { });
        // Waits until the login has finished, because making an order needs a logged-in user.
        Host.await(Beldelin::isLogin);
        BeldelinProxy.getInstance().setPurchaseSuccessListener((code, msg) -> paid[0] = msg);
        Beldelin.prepareSingleChannelPurchase(activity, "cp1", (code, msg) -> {
            closed[0] = code;
            closed[1] = msg;
        });
        return activity;
    }

    @Test
    public void purchaseOrdersThenPaysWithTheBuiltMap() {
        Activity activity = loggedIn();
        HwPayTask.nextPayPaid = true;
        // The amount is given in cents: 1999 becomes 19.99, both in the server order's ext JSON
        // and in the pay map.
        HwIAP.purchase(activity, "Gems", "1999");
        Host.await(() -> closed[0] != null);

        assertEquals(0, closed[0]);
        Map<String, String> pay = HwPayTask.lastOrder;
        String orderId = pay.get("requestId");
        // On success the purchase-success listener receives the order id, the same value that was
        // sent as requestId.
        assertEquals(orderId, paid[0]);
        Map<String, String> order = BeldelinServer.orders.get(orderId);
        assertEquals("hwpay", order.get("channel"));
        assertTrue(order.get("ext"), order.get("ext").contains("\"amount\":\"19.99\""));
        assertEquals("19.99", pay.get("amount"));
        assertEquals("Gems", pay.get("productName"));
        assertEquals("890086", pay.get("userID"));
        assertEquals("10086", pay.get("applicationID"));
        assertEquals("site1", pay.get("siteId"));
        assertEquals(Beldelin.getUserId(), pay.get("userName"));
        // extReserved is the product id and the currency joined by two underscores.
        assertEquals("1001__USD", pay.get("extReserved"));
        assertEquals("https://pay.game.example/hwpay/payinterface.php", pay.get("url"));
        // Only the sign's length of 32 characters is checked.
        assertEquals(32, pay.get("sign").length());
    }

    @Test
    public void unpaidPayClosesWithMinusOne() {
        Activity activity = loggedIn();
        // nextPayPaid is left false, so the payment fails and closes with -1. 500 cents still
        // formats with two decimals as 5.00.
        HwIAP.purchase(activity, "Gems", "500");
        Host.await(() -> closed[0] != null);
        assertEquals(-1, closed[0]);
        assertEquals("5.00", HwPayTask.lastOrder.get("amount"));
        assertNull(paid[0]);
    }

    @Test
    public void orderWithoutLoginClosesWithTheServersCode() {
        Activity activity = Host.activity();
        Beldelin.prepareSingleChannelPurchase(activity, "cp1", (code, msg) -> {
            closed[0] = code;
            closed[1] = msg;
        });
        HwIAP.purchase(activity, "Gems", "1999");
        Host.await(() -> closed[0] != null);
        // With no login the server refuses the order, and its code and message reach the close
        // callback unchanged.
        assertEquals(1001, closed[0]);
        assertEquals("please login first", closed[1]);
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericAmountThrows() {
        // The exception escapes from purchase itself, on the calling thread.
        HwIAP.purchase(Host.activity(), "Gems", "19.99$");
    }
}
