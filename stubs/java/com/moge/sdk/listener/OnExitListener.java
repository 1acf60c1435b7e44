// Stand-in for the Moge SDK's exit dialog listener.
package com.moge.sdk.listener;

public interface OnExitListener {
    void onExitSuccess();

    void onExitCancel();
}
