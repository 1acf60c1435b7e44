// Stands in for the Archly channel SDK's exit notifier.
package com.archly.asdk.framework.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(int code, String reason);
}
