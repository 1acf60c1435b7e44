/*
 * Connects the Beldelin platform stub to the Douyu game SDK. init reads appId, may show a
 * three-second splash, and registers SdkCallback for SDK-wide events. doLogin passes the SDK login
 * result through LoginCallback and ThirdPartyLoginListener to Beldelin's third-party login.
 * purchase asks Beldelin for an order and passes its id and sign through OrderListener and
 * PayRunnable to the Douyu pay call, and PayCallback reports the result. The helpers read proxy,
 * appId and loginListener from this object, so init has to run before login or purchase.
 */
package com.beldelin.platform.android.gamecenter.douyu2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.douyu.gamesdk.DouyuGameSdk;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4douyu2 implements BeldelinProxyStub {

	/**
	 * Set in init; PayCallback and SdkCallback read its purchase and logout listeners.
	 */
	BeldelinProxy proxy;
	String appId = "";
	/**
	 * Holds the last listener given to doLogin, so SdkCallback can start a new login with it after
	 * code -107.
	 */
	Beldelin.LoginListener loginListener;
	Bitmap splashBitmap;
	private String userName = "";

	public void init(final Activity activity, final Beldelin.initCallback callback) {
		proxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "init");
		appId = BeldelinUtil.getMetadata(activity, "Beldelin.douyu.appid");
        DouyuGameSdk.debugMode(false);
        // 按屏幕方向获取启动页Bitmap，显示3秒后关闭
        int orientation = activity.getResources().getConfiguration().orientation;
        // Any other orientation leaves splashBitmap null, so no splash is shown.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashBitmap = DouyuGameSdk.getInstance().getSplashBitmap(activity, false);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashBitmap = DouyuGameSdk.getInstance().getSplashBitmap(activity, true);
        }
        if (splashBitmap != null) {
            // The splash is a full-screen translucent dialog that holds only the stretched image.
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setOwnerActivity(activity);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(splashBitmap);
            dialog.setContentView(imageView);
            dialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so init must run on a
            // Looper thread such as the UI thread. The empty message arrives after 3000 ms and
            // dismisses the dialog.
            new SplashDismissHandler(this,dialog).sendEmptyMessageDelayed(0, 3000);
        }

        // Registered once per init; SdkCallback keeps this activity for any later relogin.
        DouyuGameSdk.getInstance().setSdkCallback(new SdkCallback(this, activity));

        // Success is reported at once, even while the splash is still on screen.
        callback.onComplete(0, "init success.");
	}

	public void doLogin(final Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "login");
		this.loginListener = listener;
		DouyuGameSdk.getInstance().login(activity, new LoginCallback(this, activity, listener));
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		// Only logs; the listener is never called, so the caller gets no result.
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "斗鱼渠道不支持切换账号功能！");
	}
	
	public void purchase(final Activity activity, String title, final int amount, int count, String cpOrderId, final Beldelin.PurchaseDialogListener listener){
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "purchase:" + title + "," + amount + ","
				+ count + "," + cpOrderId);
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);

		// OrderListener.onComplete hides this dialog on every outcome.
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		List<String> orderList = new ArrayList<String>();
		// Each entry is a key, then `":"`, then the value, so quoting the whole entry gives a JSON
		// pair such as "amount":"600".
		orderList.add("app_id\":\""+appId);
		orderList.add("area_id\":\""+Beldelin.getServerId());
		orderList.add("amount\":\""+amount);
		orderList.add("role_name\":\""+Beldelin.getUserId());
		orderList.add("title\":\""+title);
		Beldelin.setPayOrderExt(orderList);
		// The order reply goes to OrderListener, which also carries title and amount on to
		// PayRunnable.
		Beldelin.getOrder("douyu2", new OrderListener(this, activity, title, amount, listener));
	}

	
	public void purchase(Activity activity, String goodsId, String title, int amount, int count, String cpOrderId, Beldelin.PurchaseDialogListener listener) {
		// goodsId is dropped; count and cpOrderId pass through unchanged.
		this.purchase(activity, title, amount, count, cpOrderId, listener);
	}

	public void submitRoleInfo(final Activity activity, Bundle data){
		// Defaults to the Beldelin user name. A roleName key replaces it even when its value is
		// null, and data must be non-null.
		userName = Beldelin.getUname();
		if(data.containsKey("roleName")){
			userName = data.getString("roleName");
		}
	}

	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "exit");
		// exitCallback fires only when the SDK reports success to ExitDialogCallback.
		DouyuGameSdk.getInstance().showExitDialog(activity, new ExitDialogCallback(this, callback));
	}


	/**
	 * This hook and the other lifecycle hooks below only log and make no Douyu SDK calls.
	 */
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onCreate");
	}

	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onStop");
	}

	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onResume");
	}

	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onPause");
	}

	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onRestart");
	}

	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4douyu", "onActivityResult: requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}
	
}
