// Stand-in for the IAppPay SDK's login result callback.
package com.samsung.sdk.main;

public interface ILoginCallback {
    void onLoginResult(int resultCode, String uid, String token);
}
