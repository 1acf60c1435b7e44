/*
 * Connects the Beldelin proxy to the Samsung IAppPay and notice SDKs. init sets orientation and
 * appId, marks the account as not changeable in the proxy metadata and reports success at once.
 * doLogin asks the Beldelin server for a sign, which LoginRequestListener stores in sign before
 * the IAppPay login starts; startPay and NoticeHandler later reuse that sign with appId and the
 * init activity. purchase maps the price to a configured wares id and hands the order to
 * OrderCallback, and exit shows the Samsung quit notice; lifecycle and role calls only log.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.notice.SamsungNoticeSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BeldelinProxyStubImpl4samsung implements BeldelinProxyStub {

	BeldelinProxy proxy;
	/**
	 * Set by init from metadata; sent in the login check string and the wares entry, and used by
	 * NoticeHandler.
	 */
	String appId;
	/**
	 * Written by LoginRequestListener from the server reply; read by LoginRunnable, startPay and
	 * NoticeHandler.
	 */
	String sign = "";
    /**
     * Activity from init; NoticeHandler uses it rather than the activity passed to later calls.
     */
    Activity activity;

    public void init(final Activity activity, final Beldelin.initCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "init");
        
        this.activity = activity;
        
        this.proxy = BeldelinProxy.getInstance();

        // Marks account switching as unavailable for this channel in the shared metadata.
        this.proxy.getMetaData().putBoolean("Beldelin.canChangeAccount", false);
        int screenType = this.proxy.getMetaData().getInt("Beldelin.samsung.screenType");
        int screenOrientation;
        // screenType 0 maps to landscape and 1 to portrait; any other value maps to sensor
        // landscape. A missing key reads as 0.
        if (screenType == 0) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            if (screenType == 1) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        appId = this.proxy.getMetaData().getString("Beldelin.samsung.appId");
        this.proxy.getMetaData().getString("Beldelin.samsung.clientID");
        this.proxy.getMetaData().getString("Beldelin.samsung.clientSecret");
        // Success is reported with code 0 right after IAppPay.init returns.
        IAppPay.init(activity, screenOrientation, appId, "");
        callback.onComplete(0, "init success");
    }

    public void doLogin(final Activity activity, Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "login");

        List<String> dataList = new ArrayList<String>();
        // The check string carries init 2, the appId from init and this app's package name.
        dataList.add("init\":\"" + "2");
        dataList.add("appid\":\"" + appId);
        dataList.add("package\":\"" + activity.getPackageName());
        String str = BeldelinUtil.listToJson(dataList);

        Bundle params = new Bundle();
        params.putString("checkSign", str);
        params.putString("suffix", "samsung");
        params.putString("isDebug", String.valueOf(Beldelin.isDebug()));
        // Sends a GET request with the check string, and LoginRequestListener handles the
        // response. Only a sign from the server goes on to the IAppPay login; every other answer
        // reaches the listener there.
        Beldelin.asyncRequest("https://sdk.api." + Beldelin.getDomain() + "/?act=user.thirdpartylogin",
                            params, "GET",
                            new LoginRequestListener(this, activity, listener));
    }

    public void reLogin(final Activity activity, Beldelin.LoginListener listener) {
        // Relogin fires the logout listener, then runs the whole login flow again, including a
        // fresh sign request.
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "relogin");
        if (proxy.logoutListener != null)
            proxy.logoutListener.onLogout("success");
        doLogin(activity, listener);
    }

    public void purchase(final Activity activity, String productInfo, int price,
            int point, String cpOrderId,
            final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "purchase:" + productInfo + ","
                + price + "," + point + "," + cpOrderId);

        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);
        
        String waresId = "";
        // Beldelin.samsung.goods lists price=waresId pairs separated by commas, with prices in the
        // same hundredths as the price argument: for "600=1,3000=2" and price 3000, waresId is 2.
        // A later matching pair overrides an earlier one, and with no match waresId stays empty.
        String goodsConfig = proxy.getMetaData().getString("Beldelin.samsung.goods");
        String[] s = goodsConfig.split(",");
        for (String str : s){
            String[] goods = str.split("=");
            if (price == Integer.parseInt(goods[0])) {
                waresId = goods[1];
            }
        }

        List<String> dataList = new ArrayList<String>();
        // One entry packs an unquoted waresid, the price in whole units and the appid; price 3000
        // is written as 30.0.
        dataList.add("waresid\":" + waresId + ",\"price\":" + price / 100.0f + ",\"appid\":\"" + appId);

        Beldelin.setPayOrderExt(dataList);

        Beldelin.getOrder("samsung",new OrderCallback(this,activity,listener));
    }

    public void purchase(Activity activity, String goodsId,
            String productInfo, int price, int point, String cpOrderId,
            Beldelin.PurchaseDialogListener listener) {
        // goodsId is ignored; the wares id comes from the price mapping.
        purchase(activity, productInfo, price, point, cpOrderId, listener);
    }

    void startPay(Activity activity, String orderData, Beldelin.PurchaseDialogListener listener) {
        // Pays with the sign stored at login, so a login must have completed first.
        IAppPay.startPay(activity, sign, orderData, new PayResultCallback(this, listener));
    }

    public void submitRoleInfo(final Activity activity, Bundle roleInfo) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", roleInfo.toString());
    }

    public void exit(final Activity activity, final Beldelin.ExitCallback exitCallback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "exit");
        // Exit is left to the Samsung quit notice; QuitNoticeCallback holds exitCallback.
        SamsungNoticeSdk.showQuitNotice(activity,
                new QuitNoticeCallback(this, exitCallback));
    }

    public void onCreate(Application app) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onCreate");
    }

    public void onStart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onStart");
    }

    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onStop");
    }

    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onResume");
    }

    public void onPause(final Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onPause");
    }

    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onRestart");
    }

    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
    	
       BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "onNewIntent");
    }

    // Applies the play-time limit unless the third-party data reports indulge state "3"
    void checkIndulge(BeldelinEntity entity) {
        try {
            // Empty third-party data or a missing indulge key sets no limit; String.valueOf lets
            // both a numeric 3 and the string "3" match.
            if (!TextUtils.isEmpty(entity.getThirdPartyData())) {
                JSONObject json = new JSONObject(entity.getThirdPartyData());
                if (json.has("indulge")) {
                    if ("3".equals(String.valueOf(json.get("indulge")))) {
                        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "实名认证成功，成年人");
                    } else {
                        BeldelinUtil.logd("KunlunProxyStubImpl4samsung", "实名认证失败，成年人");
                        proxy.setIndulgeTime(entity);
                    }
                }
            }
        } catch (Exception e) {
            BeldelinUtil.logd("KunlunProxyStubImpl4samsung", e.getMessage());
        }
    }

	/**
	 * Bound to the main looper so handleMessage shows the login notice on the UI thread.
	 */
	Handler handler = new NoticeHandler(this,Looper.getMainLooper());

}
