// Stand-in for the Samsung notice SDK: the login notice and the quit notice, each closed at once.
package com.samsung.sdk.notice;

import android.app.Activity;

import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;

public class SamsungNoticeSdk {
    public static String loginNoticeAppId, loginNoticeSign;

    public static void showLoginNotice(Activity activity, String appId, String sign, SamsungNoticeLoginCallback callback) {
        loginNoticeAppId = appId;
        loginNoticeSign = sign;
        callback.noticeLoginCallBack(0, "closed");
    }

    public static void showQuitNotice(Activity activity, SamsungNoticeQuitCallback callback) {
        callback.noticeQuitCallBack(0, "closed");
    }
}
