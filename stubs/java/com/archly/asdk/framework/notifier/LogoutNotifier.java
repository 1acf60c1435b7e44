// Stands in for the Archly channel SDK's logout notifier.
package com.archly.asdk.framework.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(int code, String reason);
}
