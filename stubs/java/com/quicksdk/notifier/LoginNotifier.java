// Stand-in for QuickSDK's login result notifier.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo info);

    void onFailed(String statusCode, String msg);

    void onCancel();
}
