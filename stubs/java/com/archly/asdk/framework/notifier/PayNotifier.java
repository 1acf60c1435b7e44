// Stands in for the Archly channel SDK's payment result notifier.
package com.archly.asdk.framework.notifier;

public interface PayNotifier {
    void onSuccess(String orderId, String productId, String productName);

    void onCancel(String msg);

    void onFailed(String orderId, int errorCode, String msg);
}
