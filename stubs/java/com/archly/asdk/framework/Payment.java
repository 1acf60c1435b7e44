// Stands in for the Archly channel SDK's payment: keeps the order and role it was given; answers on
// the main looper (after pay returns): failed without a logged-in user, else cancelled unless a test
// set nextPayPaid for this payment.
package com.archly.asdk.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.archly.asdk.framework.entity.OrderInfo;
import com.archly.asdk.trackersdk.framework.entity.RoleInfo;

public class Payment {
    static final Payment INSTANCE = new Payment();

    /** Set only by tests: the next payment is paid. */
    public static boolean nextPayPaid;
    public OrderInfo orderInfo;
    public RoleInfo roleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    void answer() {
        ArchlySDK sdk = ArchlySDK.getInstance();
        if (sdk.user == null) {
            sdk.payNotifier.onFailed(orderInfo.cpOrderId, -1, "not logged in");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            sdk.payNotifier.onSuccess(orderInfo.cpOrderId, orderInfo.productId, orderInfo.productName);
        } else {
            sdk.payNotifier.onCancel("pay cancel");
        }
    }
}
