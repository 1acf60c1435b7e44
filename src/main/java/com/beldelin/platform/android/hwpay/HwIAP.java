/*
 * Starts a purchase. It loads pay settings from app metadata into static fields, converts the
 * amount from minor units to a two-decimal string and registers the order fields as extension
 * entries. It then shows a progress dialog and requests an order whose OrderCallback keeps the
 * activity, product name and converted amount. PurchaseTask later reads the same static fields, so
 * purchase must run first, and each newer call overwrites them.
 */
package com.beldelin.platform.android.hwpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HwIAP {
    static Handler handler = new MainLooperHandler(Looper.getMainLooper());
    /**
     * Shared with PurchaseTask; each purchase call overwrites all five.
     */
    static String payId = "";
    static String appId = "";
    static String currency = "";
    static String siteId = "";
    static String country = "";

    public static void purchase(Activity activity, String productName, String amount) {
        payId = BeldelinUtil.getMetadata(activity,"Beldelin.hwpay.payID");
        appId = BeldelinUtil.getMetadata(activity,"Beldelin.hwpay.appID");
        currency = BeldelinUtil.getMetadata(activity,"Beldelin.hwpay.currency");
        siteId = BeldelinUtil.getMetadata(activity,"Beldelin.hwpay.siteId");
        country = BeldelinUtil.getMetadata(activity,"Beldelin.hwpay.country");
        double doubleAmount = Double.parseDouble(amount);
        DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", unusualSymbols);
        // Divides by 100 and formats with US symbols so the separator is always a dot: "1999"
        // gives "19.99" and "150" gives "1.50". A non-numeric amount throws NumberFormatException
        // at parseDouble, after the fields above are already set.
        amount = decimalFormat.format(doubleAmount / 100);
        List<String> list = new ArrayList<String>();
        // Each entry is a key and a value joined by the quote-colon-quote sequence, with the outer
        // quotes left off.
        list.add("userID\":\"" + payId);
        list.add("applicationID\":\"" + appId);
        list.add("amount\":\"" + amount);
        list.add("productName\":\"" + productName);
        list.add("productDesc\":\"" + productName);
        list.add("currency\":\"" + currency);
        list.add("country\":\"" + country);
        list.add("url\":\"" + Beldelin.getPayInterfaceUrl("hwpay/payinterface.php"));
        list.add("siteId\":\"" + siteId);
        Beldelin.setPayOrderExt(list);
        BeldelinToastUtil.showProgressDialog(activity, "", "Please wait...");
        Beldelin.getOrder("hwpay", new OrderCallback(activity, productName, amount));
    }

}
