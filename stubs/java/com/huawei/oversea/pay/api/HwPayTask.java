// Stand-in for the overseas pay SDK's pay task (a billing service): startPay keeps the order map it
// is given and answers unpaid (cancelled) unless a test set nextPayPaid for the next payment.
package com.huawei.oversea.pay.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class HwPayTask {
    public static final int PAID = 0;
    public static final int CANCELLED = 1;
    /** Set by tests only: the next startPay is paid. */
    public static boolean nextPayPaid = false;
    /** The order map of the last startPay. */
    public static Map<String, String> lastOrder;

    public interface Callback {
        void onResult(int retCode, Map<String, String> result);
    }

    public void startPay(Activity activity, Map<String, String> orderMap, Callback callback) {
        lastOrder = orderMap;
        int retCode = nextPayPaid ? PAID : CANCELLED;
        nextPayPaid = false;
        Map<String, String> result = new HashMap<String, String>();
        result.put("requestId", orderMap.get("requestId"));
        result.put("amount", orderMap.get("amount"));
        result.put("currency", orderMap.get("currency"));
        callback.onResult(retCode, result);
    }
}
