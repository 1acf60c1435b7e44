/*
 * Dispatches SuperSDK user events to the proxy. Init results go to initCallback. Login and account
 * switch store the SuperSDK uid, token and channel uid on the proxy and then log into the
 * platform, while cancel and failure reach the login listener with negative codes. Logout and exit
 * notify their listeners and then resubmit the proxy's role bundle with submitType set to "logout"
 * or "exit". Every event's data string is parsed into an AppUserInfo up front, before the action
 * is examined.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

import com.hutong.libsupersdk.SuperSDK;
import com.hutong.libsupersdk.constants.UserAction;
import com.hutong.libsupersdk.isdk.ISDKListener;
import com.hutong.libsupersdk.model.AppUserInfo;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.HashMap;
import java.util.Map;

final class UserActionCallback implements ISDKListener {
    final BeldelinProxyStubImpl4yunchang proxy;

    UserActionCallback(final BeldelinProxyStubImpl4yunchang proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onCallback(final int action, final String data) {
        final AppUserInfo appUserInfo = new AppUserInfo(data);
        switch (UserAction.valueOf(action)) {
            case INIT_SUCCESS:
                this.proxy.initCallback.onComplete(0, "success");
                BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "init success.");
                break;

            case INIT_FAIL:
                final String errorMsg = appUserInfo.getErrorMsg();
                this.proxy.initCallback.onComplete(-1, errorMsg);
                BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "init error: " + errorMsg);
                break;

            case LOGIN_SUCCESS:
                appUserInfo.getAppChannelId();
                appUserInfo.getAppData();
                // The ids are stored on the proxy first, because beldelinLogin is handed these proxy
                // fields.
                this.proxy.superSdkUid = appUserInfo.getSuperSDKUid();
                this.proxy.superSdkToken = appUserInfo.getSuperSDKToken();
                this.proxy.sdkUid = appUserInfo.getSdkUid();

                // The float button is requested only where the SDK reports support for it, and
                // always at the top left.
                if (SuperSDK.isSupported("showFloatButton")) {
                    final Map<String, String> map = new HashMap<>();
                    map.put("position", "topLeft");
                    SuperSDK.call("showFloatButton", map);
                }

                BeldelinProxyStubImpl4yunchang.beldelinLogin(this.proxy, this.proxy.superSdkToken, this.proxy.superSdkUid, this.proxy.sdkUid);
                break;

            case LOGIN_CANCEL:
                // Cancel gives -1 and failure gives -2, so callers can tell them apart; the entity
                // is null in both.
                this.proxy.loginListener.onComplete(-1, "login cancel", null);
                break;

            case LOGIN_FAIL:
                this.proxy.loginListener.onComplete(-2, "login err: " + appUserInfo.getErrorMsg(), null);
                break;

            case LOGOUT_SUCCESS:
                // logoutListener may be unset, so it is checked before use; the role submission
                // below runs either way.
                if (this.proxy.beldelinProxy.logoutListener != null) {
                    this.proxy.beldelinProxy.logoutListener.onLogout("success");
                }

                // submitType is replaced so the same role bundle is sent again, now tagged as a
                // logout.
                this.proxy.roleInfo.remove("submitType");
                this.proxy.roleInfo.putString("submitType", "logout");
                this.proxy.submitRoleInfo(this.proxy.mActivity, this.proxy.roleInfo);
                break;

            case EXIT_PAGE:
                // exitCallback is notified before the exit role submission is sent.
                this.proxy.exitCallback.onComplete();

                this.proxy.roleInfo.remove("submitType");
                this.proxy.roleInfo.putString("submitType", "exit");
                this.proxy.submitRoleInfo(this.proxy.mActivity, this.proxy.roleInfo);
                break;

            case ACCOUNTSWITCH_SUCCESS:
                // An account switch follows the same path as a login: the new ids are stored first
                // and beldelinLogin runs again with them.
                this.proxy.superSdkUid = appUserInfo.getSuperSDKUid();
                this.proxy.superSdkToken = appUserInfo.getSuperSDKToken();
                this.proxy.sdkUid = appUserInfo.getSdkUid();

                if (SuperSDK.isSupported("showFloatButton")) {
                    final Map<String, String> map = new HashMap<>();
                    map.put("position", "topLeft");
                    SuperSDK.call("showFloatButton", map);
                }

                BeldelinProxyStubImpl4yunchang.beldelinLogin(this.proxy, this.proxy.superSdkToken, this.proxy.superSdkUid, this.proxy.sdkUid);
                break;

            case ACCOUNTSWITCH_FAIL:
                // A failed switch reports -1 with the SDK's error text, the same code a cancelled
                // login uses.
                this.proxy.loginListener.onComplete(-1, appUserInfo.getErrorMsg(), null);
                break;
        }
    }
}
