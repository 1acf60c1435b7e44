/*
 * Adapts the Beldelin proxy interface to the Archly SDK for the mohunhui channel. init registers
 * notifier objects for init, login, logout, account switch, pay and exit on ArchlySDK, then
 * creates the SDK. Later calls such as doLogin, reLogin and exit only store a listener on this
 * object and start the SDK action, leaving the result to those notifiers. Role data from
 * submitRoleInfo is kept in mRoleInfo and reused by doPay and the pay-success event, and doPay
 * keeps the order in paymentParams for that event. doPay, handleLoginSuccess and
 * firePaySuccessEvent are static and take the instance as an argument.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.archly.asdk.framework.ArchlySDK;
import com.archly.asdk.framework.Payment;
import com.archly.asdk.framework.Sdk;
import com.archly.asdk.framework.User;
import com.archly.asdk.framework.entity.OrderInfo;
import com.archly.asdk.framework.entity.UserInfo;
import com.archly.asdk.trackersdk.framework.entity.EventData;
import com.archly.asdk.trackersdk.framework.entity.RoleInfo;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges Beldelin proxy calls to the Archly SDK singletons. Results come back through the notifiers
 * registered in init.
 */
public class BeldelinProxyStubImpl4mohunhui implements BeldelinProxyStub {

    BeldelinProxy proxy;
    /**
     * Replaced on each submitRoleInfo and read by doPay and firePaySuccessEvent; it is null until
     * the first submit.
     */
    RoleInfo mRoleInfo;
    /**
     * Filled by doPay after a payment starts and read by firePaySuccessEvent; it holds only the
     * latest order and is never cleared here.
     */
    Map<String, Object> paymentParams;
    /**
     * Kept so that ArchlyInitHandler can report an init failure on it.
     */
    Beldelin.initCallback initCallback;
    Beldelin.LoginListener loginListener;

    Beldelin.ExitCallback exitCallback;

    Beldelin.PurchaseDialogListener purchaseListener;

    /**
     * Needs BeldelinProxy.goodsID, which only the seven-argument purchase sets. Without it the
     * listener gets -4 and no payment starts. goodsID is static and keeps the last value set.
     */
    static void doPay(BeldelinProxyStubImpl4mohunhui impl, Activity activity, int price, String productName,
                      String orderId, int rate, Beldelin.PurchaseDialogListener listener) {
        // The listener is stored before the goodsID check, so it is replaced even when the payment
        // is refused.
        impl.purchaseListener = listener;
        OrderInfo orderInfo = new OrderInfo();
        if (!TextUtils.isEmpty(BeldelinProxy.goodsID)) {
            orderInfo.setProductId(BeldelinProxy.goodsID);
            orderInfo.setProductName(productName);
            orderInfo.setProductDesc(productName);
            orderInfo.setCpOrderId(orderId);
            // Price and rate are passed as given, for one item in CNY.
            orderInfo.setProductPrice(price);
            orderInfo.setProductCount(1);
            orderInfo.setExchangeRate(rate);
            orderInfo.setCurrency("CNY");
            orderInfo.setNotifyUrl("");
            orderInfo.setAttach(orderId);
            // mRoleInfo is null here if submitRoleInfo has not run.
            Payment.getInstance().pay(activity, orderInfo, impl.mRoleInfo);
            //保存支付信息，支付成功后上报
            impl.paymentParams = new HashMap<>();
            impl.paymentParams.put("product_id", BeldelinProxy.goodsID);
            impl.paymentParams.put("product_name", productName);
            impl.paymentParams.put("product_price", price);
            impl.paymentParams.put("product_num", 1);
            impl.paymentParams.put("currency_amount", price);
            impl.paymentParams.put("cp_order_id", orderId);
            impl.paymentParams.put("currency_type", "CNY");
        } else {
            listener.onComplete(-4, "请在充值接口中传入goods id");
        }
    }

    /**
     * Sends the SDK's cp_token, uid and app_id as a "mohunhui" third-party login.
     * LoginRegistCallback gets the listener for the result.
     */
    static void handleLoginSuccess(BeldelinProxyStubImpl4mohunhui impl, Activity activity,
                              Beldelin.LoginListener listener, UserInfo userInfo) {
        List<String> params = new ArrayList<>();
        // Entries are key":"value text with the outer quotes left off, joined by
        // BeldelinUtil.listToJson.
        params.add("cp_token\":\"" + userInfo.getCpToken());
        params.add("uid\":\"" + userInfo.getuId());
        params.add("app_id\":\"" + userInfo.getAppId());
        Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(params), "mohunhui", Beldelin.isDebug(),
                new LoginRegistCallback(impl, listener));
    }

    //主要用于初始化sdk，以及各种基本信息
    @Override
    public void init(Activity activity, Beldelin.initCallback initCallback) {
        proxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "init");
        // Stored before any notifier exists, so ArchlyInitHandler can report on it.
        this.initCallback = initCallback;


        // All notifiers are registered before Sdk.onCreate, so any result the SDK sends during
        // creation has a receiver. Each one gets this object, and the login and switch notifiers
        // also keep the activity given to init.
        ArchlySDK.getInstance().setInitNotifier(new ArchlyInitHandler(this));

        ArchlySDK.getInstance().setLoginNotifier(new LoginCallback(this, activity));

        ArchlySDK.getInstance().setLogoutNotifier(new LogoutCallback(this));

        ArchlySDK.getInstance().setSwitchAccountNotifier(new SwitchAccountCallback(this, activity));

        ArchlySDK.getInstance().setPayNotifier(new PayCallback(this));

        // This is the last notifier set before creation. After Sdk.onCreate returns, init reports
        // 0 whatever ArchlyInitHandler later receives.
        ArchlySDK.getInstance().setExitNotifier(new ExitCallback(this));
        //初始化
        Sdk.getInstance().onCreate(activity);


        //初始化成功
        initCallback.onComplete(0, "init success");
    }

    //主要用于登录操作
    @Override
    public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "doLogin");
        // The outcome comes through the LoginCallback set in init, which holds the activity given
        // to init rather than this one.
        this.loginListener = loginListener;

        //弹出登录界面
        User.getInstance().login(activity);
    }

    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "relogin");
        // The listener is replaced before logout, so callbacks that read loginListener use the
        // new one.
        this.loginListener = loginListener;
        // Only the logout is started here; this method starts no new login itself.
        User.getInstance().logout(activity);
    }

    public void submitRoleInfo(Activity activity, Bundle data) {
        // A new RoleInfo replaces the previous one on every call, even when submitType is missing.
        this.mRoleInfo = new RoleInfo();
        mRoleInfo.setServerId(Beldelin.getServerId());//区服ID
        mRoleInfo.setUserId(Beldelin.getUserId());//用户
        mRoleInfo.setUserName(Beldelin.getUname());//用户名
        String roleId = "";
        if (data.containsKey("roleId")) {
            roleId = data.getString("roleId");
        }
        mRoleInfo.setRoleId(roleId);//设置玩家角色ID
        String roleBalance = "";
        if (data.containsKey("roleBalance")) {
            roleBalance = data.getString("roleBalance");
        }
        mRoleInfo.setBalance1(roleBalance);//设置玩家角色余额


        String roleLevel = "";
        if (data.containsKey("roleLevel")) {
            roleLevel = data.getString("roleLevel");
        }
        mRoleInfo.setRoleLevel(roleLevel);//设置玩家角色等级

        String roleName = "";
        if (data.containsKey("roleName")) {
            roleName = data.getString("roleName");
        }
        mRoleInfo.setRoleName(roleName);//设置玩家角色名字

        // The default server name is "s" plus the server id, e.g. "s3" for server 3.
        String zoneName = "s" + Beldelin.getServerId();
        if (data.containsKey("zoneName")) {
            zoneName = data.getString("zoneName");
        }
        mRoleInfo.setServerName(zoneName);//设置服务器名称

        String vip = "";
        if (data.containsKey("vipLevel")) {
            vip = data.getString("vipLevel");
        }
        mRoleInfo.setVipLevel(vip);//设置VIP等级
        String remark = "";
        if (data.containsKey("remark")) {
            remark = data.getString("remark");
        }

        //家族， 帮派名称
        mRoleInfo.setPartyName(remark);
        //这里只填一个ID名称就行
        mRoleInfo.setPartyId("1");
        //这里只有一个角色
        mRoleInfo.setPartyRoleId(roleId);
        mRoleInfo.setPartyRoleName(roleName);
        mRoleInfo.setPartyLevel("1");
        //帮主，族长，党员头衔！
        mRoleInfo.setPartyLeader(roleName);

        // The profession, friend, relation and gender fields are constant values, not taken from
        // data.
        mRoleInfo.setProfessionId("zy123");
        mRoleInfo.setProfession("战士");

        //朋友关系
        mRoleInfo.setFriendlist("");
        mRoleInfo.setIntimacy("2");
        mRoleInfo.setNexusId("2");
        mRoleInfo.setNexusName("夫妻");

        String roleCTime = "";
        if (data.containsKey("roleCTime")) {
            // data.get accepts any stored type, so a long 12345 becomes "12345"; a key holding
            // null becomes "null".
            roleCTime = "" + data.get("roleCTime");
        }

        mRoleInfo.setCreateTime(roleCTime);
        mRoleInfo.setRoleGender("男");


        String rolePower = "";
        if (data.containsKey("rolePower")) {
            rolePower = data.getString("rolePower");
        } else {
            // A missing power is sent as "0" rather than as empty text.
            rolePower = "0";
        }
        mRoleInfo.setRolePower(rolePower);//设置玩家角色战力


        // Without submitType no event is fired, but mRoleInfo has still been replaced.
        if (!data.containsKey("submitType")) {
            BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "beldelin err：please set SUBMIT_TYPE");
        } else {
            // "createRole" fires game_register, "upgrade" fires role_level_up, and any other
            // value, null included, fires enter_game.
            String submitType = data.getString("submitType");
            //创建人物
            if ("createRole".equals(submitType)) {
                EventData eventData = new EventData("game_register", "game_register");
                eventData.setRoleInfo(mRoleInfo);
                User.getInstance().fireGameEvent(eventData);
            } else if ("upgrade".equals(submitType)) {
                //升级
                EventData eventData = new EventData("role_level_up", "role_level_up");
                eventData.setRoleInfo(mRoleInfo);
                User.getInstance().fireGameEvent(eventData);

            } else {

                EventData eventData = new EventData("enter_game", "enter_game");
                eventData.setRoleInfo(mRoleInfo);
                User.getInstance().fireGameEvent(eventData);

            }

        }


    }

    @Override
    public void purchase(Activity activity, String productName, int price,
                         int rate, String extras, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "purchase:" + productName + "," + price + "," + rate + "," + extras);

        // 保存currentListener
        Beldelin.prepareSingleChannelPurchase(activity, extras, purchaseDialogListener);
        // 显示loading提示
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // rate goes on to OrderCallback together with the price, product name and listener.
        Beldelin.getOrder("mohunhui", new OrderCallback(this, activity, price,
                productName, rate, purchaseDialogListener));
    }

    @Override
    public void purchase(Activity activity, String goodsID, String productName,
                         int price, int rate, String extras,
                         Beldelin.PurchaseDialogListener purchaseDialogListener) {
        // Stored globally before delegating, because doPay reads it from BeldelinProxy rather than
        // from its arguments.
        BeldelinProxy.goodsID = goodsID;
        // Logs the stored id, which doPay later reads from the same static field.
        BeldelinUtil.logd("dfp", "goodsid:" + BeldelinProxy.goodsID);
        purchase(activity, productName, price, rate, extras, purchaseDialogListener);
    }


    //调用筑梦sdk接口 退出
    @Override
    public void exit(final Activity activity, Beldelin.ExitCallback exitCallback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "exit");
        // Stored before branching, so the exit result on either path can reach it.
        this.exitCallback = exitCallback;
        //是否显示筑梦退出界面。
        if (ArchlySDK.getInstance().isShowExitDialog()) {
            //调用SDK退出
            Sdk.getInstance().exit(activity);
        } else {
            // When the SDK shows no exit dialog, a Beldelin dialog asks instead. The cancel button
            // has no listener, and only the confirm button runs ExitDialogClickListener.
            BeldelinDialog exitDialog = new BeldelinDialog(activity);

            exitDialog.setTitle("您确定要退出游戏吗？");
            exitDialog.setNegativeButton("取消", null);
            exitDialog.setPositiveButton("确定", new ExitDialogClickListener(this, activity));
            exitDialog.show();
        }

    }

    @Override
    public void onCreate(Application application) {
        // The SDK is created in init through Sdk.onCreate, so only logging runs here.
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onCreate");
    }

    public void onNewIntent(Intent intent) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onNewIntent");
        // This and the lifecycle methods below forward to the Sdk singleton, passing the activity
        // where the call has one.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onResume");
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onPause");
        Sdk.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onRestart");
        Sdk.getInstance().onRestart(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onDestroy");
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mohunhui", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    //上报支付成功事件
    static void firePaySuccessEvent(BeldelinProxyStubImpl4mohunhui impl) {
        // The event carries mRoleInfo, which may be null. It is fired only when paymentParams
        // exists, that is after doPay has started a payment. The params are not cleared, so each
        // call reports the latest order again.
        EventData eventData = new EventData("pay_success", "pay_success");
        eventData.setRoleInfo(impl.mRoleInfo);
        if (impl.paymentParams != null) {
            eventData.setEventParams(impl.paymentParams);
            User.getInstance().fireGameEvent(eventData);
        }
    }

}
