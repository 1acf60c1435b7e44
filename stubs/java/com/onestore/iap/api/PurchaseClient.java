// Stand-in for the store IAP SDK's PurchaseClient (a billing service). It keeps what it is given in
// fields; the purchase and login flows start the store's screen for a result, and the result
// handed back to handlePurchaseData/handleLoginData answers the kept listener. A purchase is
// unpaid (the store's cancel, code 1) unless a test set nextPayPaid; paid purchases stay in
// `owned` until consumed.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    public static final String ACTION_PURCHASE = "com.onestore.iap.api.PURCHASE";
    public static final String ACTION_LOGIN = "com.onestore.iap.api.LOGIN";
    public static final String ACTION_UPDATE_OR_INSTALL = "com.onestore.iap.api.UPDATE_OR_INSTALL";
    /** Set by tests only: the next purchase flow is paid. */
    public static boolean nextPayPaid = false;
    /** The store's paid, not yet consumed purchases. */
    public static final List<PurchaseData> owned = new ArrayList<PurchaseData>();
    private static int orderCount = 0;

    public final String publicKey;
    public boolean connected;
    public int requestCode;
    public String productId;
    public String developerPayload;
    public String productType;
    public String gameUserId;
    PurchaseFlowListener purchaseFlowListener;
    LoginFlowListener loginFlowListener;

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> list, String purchaseType);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData data);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData data);
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public PurchaseClient(Context context, String publicKey) {
        this.publicKey = publicKey;
    }

    public void connect(ServiceConnectionListener listener) {
        connected = true;
        // onConnected comes at once, inside connect, while the library's client binds to the
        // store's service and reports the connection later.
        listener.onConnected();
    }

    public void terminate() {
        connected = false;
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        if (connected) {
            listener.onSuccess();
        } else {
            listener.onErrorRemoteException();
        }
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        List<PurchaseData> list = new ArrayList<PurchaseData>();
        for (PurchaseData data : owned) {
            if (data.productType.equals(productType)) {
                list.add(data);
            }
        }
        listener.onSuccess(list, productType);
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String developerPayload, String productType, String gameUserId, String promotion,
            boolean promotionApplicable, PurchaseFlowListener listener) {
        this.requestCode = requestCode;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.productType = productType;
        this.gameUserId = gameUserId;
        purchaseFlowListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE), requestCode);
    }

    /** Answers the kept purchase listener; false when there is no result or no flow. */
    public boolean handlePurchaseData(Intent data) {
        // Only a null intent is rejected and its contents are never read: paid or cancelled comes
        // from nextPayPaid alone, whereas the library reads the purchase result from the returned
        // intent. publicKey is kept but never checked.
        if (data == null || purchaseFlowListener == null) {
            return false;
        }
        PurchaseFlowListener listener = purchaseFlowListener;
        purchaseFlowListener = null;
        if (nextPayPaid) {
            nextPayPaid = false;
            PurchaseData purchase = new PurchaseData("STORE." + (++orderCount), productId, productType, developerPayload, gameUserId);
            owned.add(purchase);
            listener.onSuccess(purchase);
        } else {
            listener.onError(new IapResult(1, "user canceled"));
        }
        return true;
    }

    public void consumeAsync(int apiVersion, PurchaseData data, ConsumeListener listener) {
        // remove matches only the very PurchaseData object that handlePurchaseData handed out,
        // since PurchaseData has no equals; an equal purchase built elsewhere gets code 8.
        if (owned.remove(data)) {
            listener.onSuccess(data);
        } else {
            listener.onError(new IapResult(8, "item not owned"));
        }
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        loginFlowListener = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), requestCode);
    }

    /** Answers the kept login listener; false when there is no result or no flow. */
    public boolean handleLoginData(Intent data) {
        if (data == null || loginFlowListener == null) {
            return false;
        }
        LoginFlowListener listener = loginFlowListener;
        loginFlowListener = null;
        listener.onSuccess();
        return true;
    }

    public static void launchUpdateOrInstallFlow(Activity activity) {
        activity.startActivity(new Intent(ACTION_UPDATE_OR_INSTALL));
    }
}
