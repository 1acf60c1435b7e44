// Stand-in for the YSDK entry point: QQ/WeChat login and user query, the game-currency billing
// service (balance, recharge, pay), anti-addiction start, screen capturer and lifecycle calls.
// Login makes an open id from the platform and the device (same device, same user) and a fresh
// token. Recharge answers cancelled unless a test sets nextPayPaid; only a paid recharge adds to
// the balance, and pay only spends what is there.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ScreenCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    /** Set only by tests: the next recharge is paid. */
    public static boolean nextPayPaid = false;
    /** Set only by tests: the next login is cancelled by the user. */
    public static boolean nextLoginCancelled = false;

    public static Activity activity;
    public static UserListener userListener;
    public static UserLoginRet loginRecord;
    /** Game currency per "openId|zoneId". */
    public static final Map<String, Integer> balances = new HashMap<String, Integer>();
    /** The ext of every pay that spent currency. */
    public static final List<String> payments = new ArrayList<String>();
    /** The parameters of the last recharge. */
    public static Bundle rechargeParams;
    public static int antiAddictStarts = 0;
    public static ScreenCapturer screenCapturer;
    /** Lifecycle and intent calls, in order. */
    public static final List<String> events = new ArrayList<String>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onCreate(Activity a) {
        activity = a;
        events.add("onCreate");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void login(final ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform;
        if (nextLoginCancelled) {
            nextLoginCancelled = false;
            ret.flag = 1;
            ret.msg = "user cancel";
        } else {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The open id is a fixed hash of the platform and ANDROID_ID, so one device is always
            // one user per platform, while YSDK's open id comes from the QQ or WeChat account that
            // signs in.
            ret.openId = UUID.nameUUIDFromBytes((platform + ":" + device).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase();
            ret.accessToken = UUID.randomUUID().toString().replace("-", "");
            ret.pf = "ysdk_" + platform.name().toLowerCase();
            ret.pfKey = Integer.toHexString((ret.pf + ret.accessToken).hashCode());
            ret.msg = "success";
            loginRecord = ret;
        }
        post(new Runnable() {
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static UserLoginRet getLoginRecord() {
        return loginRecord;
    }

    public static void logout() {
        loginRecord = null;
    }

    public static void queryUserInfo(ePlatform platform) {
        final UserRelationRet ret = new UserRelationRet();
        ret.platform = platform;
        if (loginRecord != null && loginRecord.platform == platform) {
            ret.openId = loginRecord.openId;
            ret.nickName = "user_" + loginRecord.openId.substring(0, 6);
        } else {
            ret.flag = -1;
            ret.msg = "not logged in on " + platform;
        }
        post(new Runnable() {
            public void run() {
                userListener.OnRelationNotify(ret);
            }
        });
    }

    public static void setAntiAddictGameStart() {
        antiAddictStarts++;
    }

    public static void setScreenCapturer(ScreenCapturer capturer) {
        screenCapturer = capturer;
    }

    /** Balance of the logged-in user in the zone, or -1 when nobody is logged in. */
    public static synchronized int queryBalance(String zoneId) {
        if (loginRecord == null) {
            return -1;
        }
        Integer balance = balances.get(loginRecord.openId + "|" + zoneId);
        return balance == null ? 0 : balance;
    }

    /** Spends amount from the balance: 0 when done, -1 when not logged in or the balance is short. */
    public static synchronized int pay(String zoneId, int amount, String ext) {
        int balance = queryBalance(zoneId);
        if (balance < amount) {
            return -1;
        }
        balances.put(loginRecord.openId + "|" + zoneId, balance - amount);
        payments.add(ext);
        return 0;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ext, final PayListener listener) {
        rechargeParams = new Bundle();
        rechargeParams.putString("zoneId", zoneId);
        rechargeParams.putString("saveValue", saveValue);
        rechargeParams.putBoolean("isCanChange", isCanChange);
        rechargeParams.putByteArray("resData", resData);
        rechargeParams.putString("ext", ext);
        final PayRet ret = new PayRet();
        if (loginRecord == null) {
            ret.ret = -1;
            ret.msg = "not logged in";
        } else if (nextPayPaid) {
            nextPayPaid = false;
            synchronized (YSDKApi.class) {
                balances.put(loginRecord.openId + "|" + zoneId, queryBalance(zoneId) + Integer.parseInt(saveValue));
            }
            ret.msg = "paid";
        } else {
            ret.payState = 1;
            ret.msg = "user cancel";
        }
        post(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void handleIntent(Intent intent) {
        // Intents and lifecycle calls are only recorded in events here; YSDK handles platform
        // intents itself, such as a launch from QQ or WeChat.
        events.add("handleIntent:" + intent.getAction());
    }

    public static void onResume(Activity a) {
        events.add("onResume");
    }

    public static void onPause(Activity a) {
        events.add("onPause");
    }

    public static void onStop(Activity a) {
        events.add("onStop");
    }

    public static void onRestart(Activity a) {
        events.add("onRestart");
    }

    public static void onDestroy(Activity a) {
        events.add("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult:" + requestCode + "," + resultCode);
    }
}
