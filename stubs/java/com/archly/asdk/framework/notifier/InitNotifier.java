// Stands in for the Archly channel SDK's init result notifier.
package com.archly.asdk.framework.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(int errorCode, String msg);
}
