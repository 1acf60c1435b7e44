/*
 * Builds and starts the nubia payment once Beldelin has returned an order id and sign. It reads
 * the purchase details kept by GetOrderCallback and the stub's appId, appKey and timestamp, and
 * reads the session values from the live nubia SDK. The result goes to DoPayCallback with the
 * order id.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.app.Activity;

import cn.nubia.nbgame.sdk.GameSdk;

import com.beldelin.platform.android.Beldelin;

import java.util.HashMap;

final class PurchaseRunnable implements Runnable {
    final String orderId;
    final String sign;
    final GetOrderCallback parent;

    PurchaseRunnable(GetOrderCallback parent, String orderId, String sign) {
        this.parent = parent;
        this.orderId = orderId;
        this.sign = sign;
    }

    @Override
    public final void run() {
        BeldelinProxyStubImpl4nubia stub =parent.stub;
        Activity activity = parent.activity;
        String productName =parent.productName;
        String amount =parent.amount;
        Beldelin.PurchaseDialogListener listener =parent.purchaseListener;
        
        
        // Every value is a string, so the numeric app id is concatenated with an empty string.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token_id", GameSdk.getSessionId());
        hashMap.put("uid", GameSdk.getLoginUid());
        hashMap.put("app_id", stub.appId+"");
        // amount and price both carry the converted string from purchase, such as "6.0".
        hashMap.put("amount", amount);
        hashMap.put("price", amount);
        hashMap.put("number", "1");
        hashMap.put("product_name", productName);
        hashMap.put("product_des", productName);
        hashMap.put("cp_order_id", orderId);// 我们平台的订单号
        hashMap.put("app_key", stub.appKey);
        // The sign comes from Beldelin's order reply, not from this class.
        hashMap.put("cp_order_sign", sign);
        // The stub's latest purchase timestamp, matching the data_timestamp sent with that order
        // request.
        hashMap.put("data_timestamp", stub.timestamp);
        hashMap.put("game_id", GameSdk.getLoginGameId());
        
        GameSdk.doPay(activity, hashMap, new DoPayCallback(stub,listener,activity,orderId));
    }
}
