/*
 * Covers OnestoreIAP, the onestore billing path. initOnestore connects a PurchaseClient with the
 * public key from meta-data, checks billing and consumes purchases left over. purchase orders on
 * the Beldelin server and launches the store screen with request code 1000, and onActivityResult
 * consumes or rejects what comes back. Every close code reaches the codes list through the
 * single-channel purchase callback, so tests compare the whole list in order. The listener classes
 * map store errors to fixed negative codes, and a store login uses request code 2000.
 */
package com.beldelin.platform.android.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.Host;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnestoreIAPTest {
    /**
     * Close codes in the order they arrive. Whole lists are compared, so an extra or a missing
     * close fails the test.
     */
    final List<Integer> codes = new ArrayList<>();
    Activity activity;
    OnestoreIAP iap;

    /** A fresh OnestoreIAP on an activity with the given meta-data, a logged-in user and an open purchase. */
    private OnestoreIAP start(String... keyValues) throws Exception {
        activity = Host.activity(keyValues);
        BeldelinProxy.getInstance().doLogin(activity, (code, msg, entity) -> { });
        Host.await(Beldelin::isLogin);
        Beldelin.prepareSingleChannelPurchase(activity, "cp1", (code, msg) -> codes.add(code));
        // OnestoreIAP keeps a static instance. Reflection clears it so that getInstance builds a
        // new one on this activity instead of reusing one from an earlier test.
        Field instance = OnestoreIAP.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // owned is static as well. Emptying it keeps purchases from other tests from counting as
        // pending.
        PurchaseClient.owned.clear();
        iap = OnestoreIAP.getInstance(activity);
        return iap;
    }

    private OnestoreIAP started() throws Exception {
        start("Beldelin.productId", "1001", "onestore.publickey", "pk-test");
        // A no-op callback, so init's own code stays out of codes and only purchase outcomes are
        // recorded.
        iap.initOnestore((code, msg) -> { });
        return iap;
    }

    /** Buys goods g1 up to the store's purchase screen; returns the Beldelin order id. */
    private String launch(String payload) throws Exception {
        started().purchase(activity, "g1", payload);
        // The order is made asynchronously; the wait ends once the client has recorded request
        // code 1000 for the launch.
        Host.await(() -> iap.purchaseClient.requestCode == 1000);
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // gameUserId is the order id and the product id joined by three underscores, so splitting
        // it gives the order id first; for example, BD1___1001 gives BD1.
        return iap.purchaseClient.gameUserId.split("___")[0];
    }

    @Test
    public void initWithoutPublicKeyIsMinusFive() throws Exception {
        // With no onestore.publickey meta-data, init answers -5 and no purchase client is created.
        start().initOnestore((code, msg) -> codes.add(code));
        assertEquals(Arrays.asList(-5), codes);
        assertNull(iap.purchaseClient);
    }

    @Test
    public void initConnectsChecksBillingAndConsumesPendingPurchases() throws Exception {
        start("onestore.publickey", "pk-test");
        // This purchase is still owned when init runs, so init consumes it and closes it with a
        // second 0.
        PurchaseClient.owned.add(new PurchaseData("S1", "g0", "inapp", "abc", "BD1___1001"));
        iap.initOnestore((code, msg) -> codes.add(code));
        assertEquals("pk-test", iap.purchaseClient.publicKey);
        assertTrue(iap.purchaseClient.connected);
        // init's 0, then the pending purchase's consumption closes with 0
        assertEquals(Arrays.asList(0, 0), codes);
        assertTrue(PurchaseClient.owned.isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedAndClosedWithZero() throws Exception {
        String orderId = launch("abc");
        Map<String, String> order = BeldelinServer.orders.get(orderId);
        assertEquals("onestore", order.get("channel"));
        // The order's ext records the goods id as JSON.
        assertEquals("{\"goodsId\":\"g1\"}", order.get("ext"));
        assertEquals(orderId + "___1001", iap.purchaseClient.gameUserId);
        assertEquals("abc", iap.purchaseClient.developerPayload);
        assertEquals("g1", iap.purchaseClient.productId);

        PurchaseClient.nextPayPaid = true;
        // With nextPayPaid set, a RESULT_OK result is consumed and closes with 0. The store's
        // purchase data is attached to the server order later, so the test waits for it.
        iap.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(0), codes);
        assertTrue(PurchaseClient.owned.isEmpty());
        Host.await(() -> order.containsKey("store_purchase"));
        assertTrue(order.get("store_purchase").contains("\"productId\":\"g1\""));
    }

    @Test
    public void cancelledResultAndStoreCancelCloseWithMinusSeven() throws Exception {
        launch("abc");
        // A cancelled result closes with -7. So does an OK result while nextPayPaid is unset.
        iap.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        iap.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(-7, -7), codes);
    }

    @Test
    public void paidPurchaseWithoutPayloadIsWrongAndKept() throws Exception {
        // With an empty developer payload, a paid purchase closes with -1 and is not consumed, so
        // it stays owned.
        launch("");
        PurchaseClient.nextPayPaid = true;
        iap.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(-1), codes);
        assertEquals(1, PurchaseClient.owned.size());
    }

    @Test
    public void orderFailureClosesWithTheServersCode() throws Exception {
        started();
        // Logging out after init makes the server refuse the order. Its code 1001 closes the
        // purchase, and requestCode stays 0 because the store screen is not launched.
        Beldelin.logout(activity);
        iap.purchase(activity, "g1", "abc");
        Host.await(() -> !codes.isEmpty());
        assertEquals(Arrays.asList(1001), codes);
        assertEquals(0, iap.purchaseClient.requestCode);
    }

    @Test
    public void storeLoginNeededStartsLoginFlowAnswered2000() throws Exception {
        started();
        // An error result of 10 from the billing check shows a dialog and starts the store login
        // with request code 2000. The result of that login then closes with -1 and dismisses the
        // dialog.
        new BillingCheckListener(iap, (code, msg) -> codes.add(code)).onError(new IapResult(10, "need login"));
        // The dialog is posted to the main looper, so the looper is idled before the dialog is
        // checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        iap.onActivityResult(2000, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(-1), codes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initErrorsMapToTheirCodes() throws Exception {
        started();
        BillingCheckListener billing = new BillingCheckListener(iap, (code, msg) -> codes.add(code));
        billing.onError(new IapResult(3, "error"));
        billing.onErrorRemoteException();
        billing.onErrorSecurityException();
        billing.onErrorNeedUpdateException();
        ServiceConnectListener connect = new ServiceConnectListener(iap, (code, msg) -> codes.add(code));
        connect.onDisconnected();
        connect.onErrorNeedUpdateException();
        // The billing check maps a general error, a remote error, a security error and need-update
        // to -1 through -4. The service connection maps a disconnect to -1 and need-update to -4,
        // and need-update also starts the update-or-install action.
        assertEquals(Arrays.asList(-1, -2, -3, -4, -1, -4), codes);
        assertEquals(PurchaseClient.ACTION_UPDATE_OR_INSTALL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void purchaseAndConsumeErrorsMapToTheirCodes() throws Exception {
        started();
        PurchaseResultListener purchase = new PurchaseResultListener(iap);
        purchase.onError(new IapResult(3, "error"));
        purchase.onErrorRemoteException();
        purchase.onErrorSecurityException();
        purchase.onErrorNeedUpdateException();
        ConsumeListener consume = new ConsumeListener(iap);
        consume.onError(new IapResult(8, "item not owned"));
        consume.onErrorRemoteException();
        consume.onErrorSecurityException();
        consume.onErrorNeedUpdateException();
        // The purchase and consume listeners share one mapping: a general error gives -8 whatever
        // the IapResult code, remote gives -4, security gives -5 and need-update gives -6.
        assertEquals(Arrays.asList(-8, -4, -5, -6, -8, -4, -5, -6), codes);
    }

    @Test
    public void onDestroyTerminatesTheClient() throws Exception {
        // onDestroy before init finds no client and does not throw. After init it disconnects the
        // client.
        start().onDestroy();
        started().onDestroy();
        assertFalse(iap.purchaseClient.connected);
    }
}
