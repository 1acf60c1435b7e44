/*
 * Runnable that assembles the pay order map and starts HwPayTask with a PayResultCallback. The map
 * combines the OrderCallback's activity, product name and amount, the static settings stored by
 * HwIAP.purchase, and the request id and sign given to the constructor.
 */
package com.beldelin.platform.android.hwpay;

import android.app.Activity;

import com.huawei.oversea.pay.api.HwPayTask;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.HashMap;
import java.util.Map;

final class PurchaseTask implements Runnable {

    final OrderCallback callback;
    final String requestId;
    final String sign;

    PurchaseTask(OrderCallback callback, String requestId, String sign) {
        this.callback = callback;
        this.requestId = requestId;
        this.sign = sign;
    }

    public final void run() {
        Activity activity = callback.activity;
        String productName = callback.productName;
        String amount = callback.amount;
        Map<String, String> orderMap = new HashMap<String, String>();
        orderMap.put("userID", HwIAP.payId);
        orderMap.put("applicationID", HwIAP.appId);
        // Already the two-decimal string made by HwIAP.purchase, for example "19.99".
        orderMap.put("amount", amount);
        orderMap.put("productName", productName);
        orderMap.put("productDesc", productName);
        orderMap.put("requestId", requestId);
        orderMap.put("currency", HwIAP.currency);
        orderMap.put("country", HwIAP.country);
        orderMap.put("url", Beldelin.getPayInterfaceUrl("hwpay/payinterface.php"));
        orderMap.put("siteId", HwIAP.siteId);
        orderMap.put("sign", sign);
        orderMap.put("userName", Beldelin.getUserId());
        // Joins product id and currency with two underscores: product id "p1" and currency "USD"
        // give "p1__USD".
        orderMap.put("extReserved", Beldelin.getProductId() + "__" + HwIAP.currency);
        orderMap.put("serviceCatalog", "X6");
        BeldelinUtil.logd("com.beldelin.platform.android.hwpay.HwIAP", orderMap.toString());
        HwPayTask payTask = new HwPayTask();
        // The activity is the one passed to HwIAP.purchase, and the result goes to a new
        // PayResultCallback.
        payTask.startPay(activity, orderMap, new PayResultCallback());
    }
}
