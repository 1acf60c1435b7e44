// Stands in for the Archly channel SDK's login result notifier.
package com.archly.asdk.framework.notifier;

import com.archly.asdk.framework.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo user);

    void onCancel();

    void onFailed(int code, String reason);
}
