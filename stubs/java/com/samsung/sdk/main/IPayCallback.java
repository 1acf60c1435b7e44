// Stand-in for the IAppPay SDK's pay result callback.
package com.samsung.sdk.main;

public interface IPayCallback {
    void onPayResult(int resultCode, String orderData, String message);
}
