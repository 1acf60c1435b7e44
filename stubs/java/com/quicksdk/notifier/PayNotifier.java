// Stand-in for QuickSDK's pay result notifier.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderId);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message);
}
