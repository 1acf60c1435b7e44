/*
 * Drives ONE store in-app billing through a single PurchaseClient plus the settings that the
 * listener classes read directly: API version 5, in-app product type and the host activity.
 * initOnestore must run first because it creates purchaseClient; ServiceConnectListener,
 * BillingCheckListener and QueryPurchasesListener then carry init on asynchronously. purchase asks
 * the Beldelin backend for an order and hands off to OrderCallback, and onActivityResult sends
 * store activity results back into the client by request code.
 */
package com.beldelin.platform.android.onestore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.PurchaseClient;

import java.util.ArrayList;
import java.util.List;

public class OnestoreIAP {
    /**
     * Created on the first getInstance call; later calls return it and ignore their activity
     * argument, so the first activity is the one kept.
     */
    private static OnestoreIAP instance = null;
    PurchaseClient purchaseClient;
    int apiVersion = 5;
    String productType = IapEnum.ProductType.IN_APP.getType();
    private String publicKey = "";
    Activity activity;

    private OnestoreIAP(Activity activity) {
        this.activity = activity;
    }

    public static OnestoreIAP getInstance(Activity activity) {
        if (instance == null) {
            instance = new OnestoreIAP(activity);
        }
        return instance;
    }


    public interface InitCallback {
        void onComplete(int ret, String msg);
    }

    public void initOnestore(InitCallback callback) {
        // The key comes from the metadata entry onestore.publickey; an empty or missing value ends
        // init with -5 and leaves purchaseClient null.
        publicKey = BeldelinProxy.getInstance().getMetaData().getString("onestore.publickey", "");
        if (TextUtils.isEmpty(publicKey)) {
            callback.onComplete(-5, "publickey is null");
            return;
        }
        ServiceConnectListener serviceConnectListener = new ServiceConnectListener(this, callback);
        purchaseClient = new PurchaseClient(activity, publicKey);
        purchaseClient.connect(serviceConnectListener);
    }

    public void purchase(final Activity activity, final String goodsId, final String payload) {
        List<String> ext = new ArrayList<>();
        ext.add("goodsId\":\"" + goodsId);
        Beldelin.setPayOrderExt(ext);
        BeldelinToastUtil.showProgressDialog(activity, "", "로드 중...");
        Beldelin.getOrder("onestore", new OrderCallback(this, activity, goodsId, payload));
    }

    public void onDestroy() {
        // Returns without terminating when initOnestore never created a client, for example
        // because the public key was empty.
        if (null == purchaseClient) {
            BeldelinUtil.logd("Beldelin.onestore", "PurchaseClient is not initialized");
            return;
        }
        purchaseClient.terminate();
    }

    public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        System.out.println("onActivityResult resultCode " + resultCode);
        switch (requestCode) {
            // 1000 is the request code PurchaseLaunchTask passes to launchPurchaseFlowAsync; a
            // cancelled result closes the purchase with -7, the same code PurchaseResultListener
            // uses for a user cancel.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    if (!purchaseClient.handlePurchaseData(data)) {
                        BeldelinUtil.logd("Beldelin.onestore", "onActivityResult handlePurchaseData false ");
                    }
                } else {
                    BeldelinUtil.logd("Beldelin.onestore", "onActivityResult user canceled");
                    Beldelin.purchaseClose(-7, "purchase:user canceled");
                }
                break;
            // 2000 is the login request code BillingCheckListener uses; a cancel here only logs,
            // because init has already reported -1.
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    if (!purchaseClient.handleLoginData(data)) {
                        BeldelinUtil.logd("Beldelin.onestore", "onActivityResult handleLoginData false ");
                    }
                } else {
                    BeldelinUtil.logd("Beldelin.onestore", "onActivityResult user canceled");
                }
                break;
        }
    }
}
