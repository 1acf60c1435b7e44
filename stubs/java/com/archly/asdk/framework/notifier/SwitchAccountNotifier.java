// Stands in for the Archly channel SDK's account switch notifier (the SDK's own UI switches account).
package com.archly.asdk.framework.notifier;

import com.archly.asdk.framework.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo user);

    void onCancel();

    void onFailed(int code, String reason);
}
