/*
 * Receives the Huawei pay result, logs the code and the result map, and turns the outcome into the
 * platform's purchase close.
 */
package com.beldelin.platform.android.hwpay;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.huawei.oversea.pay.api.HwPayTask;

import java.util.Map;

/**
 * Result of HwPayTask.startPay. On success the BeldelinProxy purchase listener, if set, gets the
 * order id (requestId), then Beldelin.purchaseClose gets 0; any other code closes with -1.
 */
final class PayResultCallback implements HwPayTask.Callback {

    @Override
    public final void onResult(int retCode, Map<String, String> result) {
        BeldelinUtil.logd("com.beldelin.platform.android.hwpay.HwIAP", "startPay onResult " + retCode + ", " + result);
        if (retCode == 0) {
            BeldelinProxy proxy = BeldelinProxy.getInstance();
            // The proxy's purchase listener is optional; when it is set, it hears the requestId
            // from the result map before purchaseClose runs. Any non-zero retCode is reduced to
            // -1, and the real code survives only in the message.
            if (proxy.purchaseListener != null) {
                proxy.purchaseListener.onComplete(0, result.get("requestId"));
            }
            Beldelin.purchaseClose(0, "hwpay pay success");
        } else {
            Beldelin.purchaseClose(-1, "hwpay pay failed, retCode:" + retCode);
        }
    }
}
