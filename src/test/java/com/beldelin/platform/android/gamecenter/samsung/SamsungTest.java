package com.beldelin.platform.android.gamecenter.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.server.BeldelinServer;
import com.beldelin.test.ChannelTest;
import com.beldelin.test.Host;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.notice.SamsungNoticeSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The samsung adapter through BeldelinProxy with Beldelin.gamecenter=samsung. */
@RunWith(RobolectricTestRunner.class)
public class SamsungTest extends ChannelTest {

    void started() {
        start("Beldelin.gamecenter", "samsung", "Beldelin.samsung.appId", "app3001", "Beldelin.samsung.screenType", "1",
                "Beldelin.samsung.goods", "650=3,1200=4");
    }

    void loggedIn() {
        started();
        SamsungNoticeSdk.loginNoticeSign = null;
        doLogin();
        Host.await(() -> SamsungNoticeSdk.loginNoticeSign != null);
    }

    @Test
    public void initAndLoginWithServerSignThenLoginNotice() {
        loggedIn();
        assertEquals(Arrays.asList("init 0", "login 0 " + Beldelin.getUname()), got);
        assertTrue(Beldelin.getUname().endsWith("@samsung"));
        assertEquals(Arrays.asList(1, "app3001", "app3001"), Arrays.asList(IAppPay.orientation, IAppPay.appId, SamsungNoticeSdk.loginNoticeAppId));
        assertTrue(SamsungNoticeSdk.loginNoticeSign.matches("[0-9a-f]{32}"));
    }

    @Test
    public void reloginLogsOutThenLogsInAndLimitsMinor() {
        loggedIn();
        BeldelinServer.user(Beldelin.getUname()).put("indulge", "1");
        proxy.reLogin(activity, login("relogin"));
        await("relogin");
        assertEquals(Arrays.asList("logout success", "relogin 0 " + Beldelin.getUname()), got.subList(2, 4));
        assertEquals(90, Beldelin.getIndulgeTime());
    }

    @Test
    public void purchaseSendsWaresIdAndIsUnpaid() throws Exception {
        loggedIn();
        purchase("gems");
        assertEquals("pay -1", last());
        JSONObject ext = new JSONObject(BeldelinServer.orders.get(IAppPay.payOrderData).get("ext"));
        assertEquals("{\"waresid\":3,\"price\":6.5,\"appid\":\"app3001\"}", ext.toString());
        assertEquals(SamsungNoticeSdk.loginNoticeSign, IAppPay.paySign);
    }

    @Test
    public void paidPurchaseTellsBothListeners() {
        loggedIn();
        IAppPay.nextPayPaid = true;
        purchase("gems");
        assertEquals(Arrays.asList("proxy 0 " + IAppPay.payOrderData, "pay 0"), got.subList(2, 4));
    }

    @Test
    public void exitAfterQuitNotice() {
        started();
        exit();
        assertEquals("exit", last());
    }

    @Test
    public void unreachableServerIsMinus102() {
        started();
        BeldelinServer.stop();
        doLogin();
        assertEquals("login -102 null", last());
    }

    @Test
    public void orderWithoutOrderIdIsMinusOne() {
        activity = Host.activity();
        new OrderCallback(new BeldelinProxyStubImpl4samsung(), activity, (code, msg) -> got.add("pay " + code))
                .onComplete(0, "", new BeldelinDataEntity("{}"));
        assertEquals("pay -1", last());
    }
}
