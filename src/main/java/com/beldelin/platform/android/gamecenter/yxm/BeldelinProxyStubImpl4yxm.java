/*
 * Adapts the platform's channel stub interface to the GameCat SDK. init reads channel settings
 * from manifest metadata, sets up the SDK and registers cancel and payment callbacks. Login,
 * relogin and exit delegate to the SDK, with listeners stored on this object where the callback
 * classes built with it can reach them. A purchase first asks the platform for an order, whose
 * callback leads to startPayment, which sends the order to GameCat with a URL-encoded notify
 * address. Lifecycle hooks hide, show and stop the SDK float window according to floatWindowShown
 * and a one-shot configuration-change flag.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gamecat.sdk.proxy.ActivityLifecycleManager;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.youximao.sdk.gamecatsdk.GameCatSDK;
import com.youximao.sdk.gamecatsdk.utils.NavigationBarUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 游戏猫渠道适配接口
 */
public class BeldelinProxyStubImpl4yxm implements BeldelinProxyStub {
    /**
     * Taken from BeldelinProxy.getInstance() in init, so it stays null until init has run.
     */
    BeldelinProxy proxy;

    // 猫变量
    // 自定义的透传参数
    String payExtra = "";
    // 游戏AppKey
    String gameCatAppKey = "";
    // 是否启用了切换账号
    boolean switchAccountEnabled = false;
    // 是否显示了浮窗
    boolean floatWindowShown = false;
    // 是否引发了 onConfigurationChanged
    private boolean configurationChanged;
    // 是否是第1次登录
    boolean firstLogin = true;
    // 游戏登录模式
    int loginMode = 1;
    // 登录回调
    Beldelin.LoginListener loginListener;
    // 支付回调
    Beldelin.PurchaseDialogListener purchaseListener;

    /**
     * 向游戏猫SDK下单支付
     */
    static void startPayment(BeldelinProxyStubImpl4yxm proxyStub, Activity activity, int amount, String cpOrderId,
            String productName, Beldelin.PurchaseDialogListener listener) {
        // purchaseListener is stored on the stub, where callback objects built with this stub can
        // reach it after this call returns.
        proxyStub.purchaseListener = listener;
        try {
            // The CP order id is also kept on the stub as the pass-through extra.
            proxyStub.payExtra = cpOrderId;
            // The notify URL is the platform's youximao pay interface with the app key as a query,
            // then percent-encoded as a whole, e.g. ':' becomes %3A, '/' becomes %2F and '?'
            // becomes %3F.
            final String notifyUrl = URLEncoder.encode(Beldelin.getPayInterfaceUrl("youximao/payinterface.php") + "?appKey="
                    + proxyStub.gameCatAppKey, "UTF-8");
            BeldelinUtil.logd("KunlunProxyStubImpl4yxm", notifyUrl);
            // amount is passed as given; PayOrderRunnable supplies it already divided by 100.
            GameCatSDK.Order(activity, amount, productName, cpOrderId, notifyUrl, "");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not normally
            // reached; if it is, the listener gets -1.
            listener.onComplete(-1, "yxm onPayment error");
        }
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onCreate");
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(Activity activity,
                     Beldelin.initCallback callback) {


        // 初始化的时候就保存proxy对象
        proxy = BeldelinProxy.getInstance();

        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "init");
        // Boolean.parseBoolean gives false for a missing or non-"true" value, so landscape is off
        // unless the metadata reads "true", in any letter case.
        boolean isLandscape = Boolean.parseBoolean(BeldelinUtil.getMetadata(activity, "Beldelin.yxm.isLandscape"));
        String gameId = BeldelinUtil.getMetadata(activity, "Beldelin.yxm.gameId");
        String aesKey = BeldelinUtil.getMetadata(activity, "Beldelin.yxm.aesKey");
        // 游戏SDK是否要判断账号切换
        switchAccountEnabled = Boolean.parseBoolean(BeldelinUtil.getMetadata(activity, "Beldelin.yxm.switchAccount"));
        // The app key is read under a different metadata name than the other settings and is later
        // appended to the notify URL.
        gameCatAppKey = BeldelinUtil.getMetadata(activity, "GameCatAppKey");
        GameCatSDK.setEnvironment(activity, gameId, 1, aesKey, isLandscape);

        // Success is reported as soon as setEnvironment returns, before the cancel and payment
        // callbacks are registered and without waiting on any SDK result.
        callback.onComplete(0, "init success");
        // 设置SDK取消回调
        GameCatSDK.sdkCancelListener(new SdkCancelCallback(this, activity));
        // 添加支付SDK回调
        GameCatSDK.setGamePayListener(new GamePayCallback(this));

    }

    /**
     * 重新登录
     */
    @Override
    public void reLogin(Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "reLogin");

        // Only the listener is stored and a logout is requested; this method itself starts no
        // login.
        loginListener = listener;
        // 注销登录
        GameCatSDK.Logout(activity);
    }

    /**
     * 登录接口的实现
     */
    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "login");
        loginListener = listener;
        GameCatSDK.Login(activity, switchAccountEnabled, firstLogin, loginMode, new LoginCallback(this, activity, listener));
        // Cleared after the first call, so only the first doLogin on this object passes true and
        // every later one passes false.
        firstLogin = false;
    }

    /**
     * @param activity            activity
     * @param productName         商品名称
     * @param unitPrice           商品定价
     * @param count               购买的商品数量
     * @param cpOrderId           CP订单号
     * @param listener
     */
    @Override
    public void purchase(final Activity activity, final String productName, final int unitPrice, final int count, final String cpOrderId, final Beldelin.PurchaseDialogListener listener) {

        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "purchase:" + productName + "," + unitPrice + "," + count + "," + cpOrderId);
        // 准备单渠道支付
        Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);

        // After the progress dialog is shown, the order request goes out under the channel name
        // "youximao", the same name used in the notify URL path; the order callback receives
        // unitPrice and productName to build the payment.
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // 下单，会调用到支付方法去
        Beldelin.getOrder("youximao", new GetOrderCallback(this, activity, unitPrice, productName, listener));


    }

    /**
     * 参数goodsId没有被利用
     *
     * @param activity
     * @param goodsId             商品ID
     * @param productName         商品名称
     * @param unitPrice           商品定价
     * @param count               购买的商品数量
     * @param cpOrderId           CP订单号
     * @param listener
     */
    @Override
    public void purchase(Activity activity, String goodsId, String productName, int unitPrice, int count, String cpOrderId, Beldelin.PurchaseDialogListener listener) {
        // The goodsId argument is dropped.
        purchase(activity, productName, unitPrice, count, cpOrderId, listener);
    }

    /**
     * 向SDK同步角色信息
     */
    public void submitRoleInfo(Activity activity, Bundle bundle) {

        // containsKey is checked because Bundle.getString returns null for an absent key, which
        // would otherwise reach the SDK in place of an empty string.
        String roleId = bundle.containsKey("roleId") ? bundle.getString("roleId") : "";
        String roleName = bundle.containsKey("roleName") ? bundle.getString("roleName") : "";
        // zoneName's fallback is "s" plus the server id, e.g. server 12 gives "s12"; the other
        // keys fall back to an empty string.
        String zoneName = "s" + Beldelin.getServerId();
        zoneName = bundle.containsKey("zoneName") ? bundle.getString("zoneName") : zoneName;
        String roleLevel = bundle.containsKey("roleLevel") ? bundle.getString("roleLevel") : "";
        String remark = bundle.containsKey("remark") ? bundle.getString("remark") : "";

        GameCatSDK.SynSdkRoleInfo(activity, roleId, roleName, zoneName, roleLevel, remark, new RoleInfoCallback(this));
    }


    /**
     * 退出
     */
    @Override
    public void exit(final Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "exit");
        // The logout listener is registered before gameLogout is called, so it is in place when
        // the SDK reports the outcome.
        GameCatSDK.setGameLogoutListener(new GameLogoutCallback(this, callback, activity));

        GameCatSDK.gameLogout(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onStop");

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onConfigurationChanged");
        // Only sets the flag; stopFloatWindowIfShown reads it and clears it.
        configurationChanged = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onDestroy");
        // The float window is stopped only if no configuration change has come since the last
        // check.
        stopFloatWindowIfShown(activity);
        GameCatSDK.unregisterReceiver(activity);
    }

    /**
     * Stops the window only if it is shown and no configuration change has been seen since the
     * last call. A configuration change keeps the window through one call only.
     */
    final void stopFloatWindowIfShown(Activity activity) {
        if (floatWindowShown && !configurationChanged) {
            GameCatSDK.stopFloatWindow(activity);
            floatWindowShown = false;
        }
        // The flag is cleared whether or not the window was stopped, so a second call with no new
        // change in between does stop a shown window.
        configurationChanged = false;
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onPause");
        // The window is only hidden here, not stopped, so onResume can show it again.
        if (floatWindowShown) {
            GameCatSDK.hideFloatWindow(activity);
        }
        // The lifecycle manager's callbacks are optional and forwarded only when set; onPause maps
        // to their onPause and onResume to their onStart.
        if (ActivityLifecycleManager.getInstance().getActivityLifecycleCallbacks() != null) {
            ActivityLifecycleManager.getInstance().getActivityLifecycleCallbacks().onPause();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled, and only its first result. An empty result
                // array, as after a cancelled request, is ignored.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    GameCatSDK.grantedPermission(activity);
                }

        }
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onResume");
        if (floatWindowShown) {
            GameCatSDK.showFloatWindow(activity);
        }
        if (ActivityLifecycleManager.getInstance().getActivityLifecycleCallbacks() != null) {
            ActivityLifecycleManager.getInstance().getActivityLifecycleCallbacks().onStart();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onRestart");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "onWindowFocusChanged");

        // The navigation bar is hidden each time the window regains focus; nothing is done when
        // focus is lost.
        if (hasFocus) {
            NavigationBarUtil.hideNavigationBar(activity);
        }
    }
}
