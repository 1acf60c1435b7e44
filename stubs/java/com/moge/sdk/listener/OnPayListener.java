// Stand-in for the Moge SDK's pay result listener.
package com.moge.sdk.listener;

public interface OnPayListener {
    void onPaySuccess(String msg);

    void onPayCancel();

    void onPayFailure(int code, String msg);
}
