// Stand-in for QuickSDK's account-switch result notifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo info);

    void onFailed(String statusCode, String msg);

    void onCancel();
}
