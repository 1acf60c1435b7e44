// Stand-in for QuickSDK's Payment: fails without a role, else cancelled unless a test said the next one is paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    static final Payment INSTANCE = new Payment();
    /** Set only by tests: the next payment succeeds. */
    public static boolean nextPayPaid = false;

    public OrderInfo order;
    public GameRoleInfo role;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        this.order = order;
        this.role = role;
        // Answers at once with no payment screen, unlike QuickSDK, which opens the channel's
        // payment UI.
        if (role == null) {
            QuickSDK.getInstance().payNotifier.onFailed(order.cpOrderID, "no role");
        } else if (nextPayPaid) {
            nextPayPaid = false;
            QuickSDK.getInstance().payNotifier.onSuccess(order.cpOrderID);
        } else {
            QuickSDK.getInstance().payNotifier.onCancel(order.cpOrderID);
        }
    }
}
