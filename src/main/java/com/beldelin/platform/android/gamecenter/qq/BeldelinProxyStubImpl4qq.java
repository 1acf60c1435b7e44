/*
 * Runs the QQ channel through YSDK for BeldelinProxy. init sets proxy and registers
 * YsdkUserListener, so it must come before every other call. doLogin opens a choice dialog whose
 * LoginClickListener starts the QQ or WeChat login. A purchase first gets a Beldelin order through
 * OrderCallback; showPayDialog then builds the YSDK pay dialog, which onPayClicked and
 * onRefreshClicked act on. The static helpers take the stub as an argument so classes outside this
 * one can update its shared fields.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beldelin.platform.android.BeldeLinLoginDialog;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter between the Beldelin proxy and YSDK: QQ or WeChat login, then a "qq" third-party login;
 * purchases go through a Beldelin order and the YSDK pay dialog (balance, recharge, pay).
 */
public class BeldelinProxyStubImpl4qq implements BeldelinProxyStub {

	/**
	 * Set by init; reLogin, purchase and exit read it, so none of them may run before init.
	 */
	BeldelinProxy proxy;

	/**
	 * The activity of the last init or doLogin; the progress dialogs and the login use it.
	 */
	Context context;

	/**
	 * Kept from the latest doLogin, reLogin included, replacing any earlier listener.
	 */
	Beldelin.LoginListener loginListener;

	/**
	 * Set by the first successful registration; later logins use RegistListenerOrdered.
	 */
	boolean isRegist;

	/**
	 * The YSDK login record: set by the login notify, then re-read by refreshState.
	 */
	UserLoginRet loginRet;

	/**
	 * Pay dialog of the latest purchase; onPayClicked and onRefreshClicked act on it, so they may
	 * only run after showPayDialog.
	 */
	YsdkPayDialog payDialog;

	/**
	 * Kept by exit for afterExitDialog, which the exit dialog's listeners call without the stub.
	 */
	static Beldelin.ExitCallback exitCallback;

	static void onRegistSuccess(BeldelinProxyStubImpl4qq stub) {
		stub.isRegist = true;
	}

	/**
	 * After login the award calls of QQYsdk can run: their parameters name the Beldelin user and the
	 * YSDK account.
	 */
	static void onLoginFinished(BeldelinProxyStubImpl4qq stub) {
		// loginRet must hold a YSDK record here, since its openId, accessToken and platform are
		// read.
		Bundle param = new Bundle();
		param.putString("uid", Beldelin.getUserId());
		param.putString("openid", stub.loginRet.openId);
		param.putString("openkey", stub.loginRet.accessToken);
		// QQ gives qq, and every other platform gives wx.
		param.putString("platform", stub.loginRet.platform == ePlatform.QQ ? "qq" : "wx");
		param.putString("serverid", Beldelin.getServerId());
		QQYsdk.userAwardParam = param;
	}

	/**
	 * Re-reads YSDK's login record; once YSDK has logged out the award calls stop.
	 */
	static void refreshState(BeldelinProxyStubImpl4qq stub) {
		// The stored record is replaced on each call. A null record also clears the award
		// parameters, while a non-null one leaves the earlier parameters in place.
		stub.loginRet = YSDKApi.getLoginRecord();
		if (stub.loginRet == null) {
			QQYsdk.userAwardParam = null;
		}
	}

	static void afterExitDialog() {
		// Uses the callback saved by the latest exit, so exit must have run first.
		exitCallback.onComplete();
	}

	static void onPayClicked(BeldelinProxyStubImpl4qq stub) {
		YsdkPayDialog.startPayTask(stub.payDialog, stub.payDialog.lastBalance);
	}

	static void onRefreshClicked(BeldelinProxyStubImpl4qq stub) {
		YsdkPayDialog.queryBalance(stub.payDialog, 1, 2);
	}

	/**
	 * The recharge asks YSDK for the shortfall between the price and the last known balance (the
	 * dialog's lastBalance), in the zone of the current server, with the order id as ext.
	 */
	static void showPayDialog(BeldelinProxyStubImpl4qq stub, Activity activity, String subject, int price,
			final String orderId, Beldelin.PurchaseDialogListener listener) {
		// The zone is fixed when the dialog is built, so a later server change does not affect
		// this dialog's recharge.
		final String zoneId = Beldelin.getServerId();
		stub.payDialog = new YsdkPayDialog(activity, subject, price,
				stub.proxy.gameInfo.getInt("ysdk_login"), listener) {
			@Override
			protected Bundle getParam(int lastBalance) {
				Bundle param = new Bundle();
				param.putString("zoneId", zoneId);
				// The shortfall is sent as text. For example, priceFen 600 and lastBalance 200
				// give "400".
				param.putString("saveValue", "" + (priceFen - lastBalance));
				param.putBoolean("isCanChange", false);
				param.putString("ext", orderId);
				return param;
			}
		};
		stub.payDialog.show();
	}

	@Override
	public void init(Activity activity, Beldelin.initCallback initCallback) {
		proxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "init");
		context = activity;
		YSDKApi.onCreate(activity);
		YSDKApi.setUserListener(new YsdkUserListener(this));
		// Success is reported at once, without waiting for any YSDK answer.
		initCallback.onComplete(0, "init success");
	}

	/**
	 * Lets the player choose QQ or WeChat; LoginClickListener starts that YSDK login.
	 */
	@Override
	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "doLogin");
		// The activity and listener are stored before the dialog opens, so the classes given this
		// stub can reach them after the player chooses.
		this.context = activity;
		this.loginListener = loginListener;
		BeldelinDialog dialog = new BeldelinDialog(activity);
		dialog.setTitle("请选择登录方式");
		// LoginClickListener gets 0 for the QQ button and 1 for the WeChat button.
		dialog.setPositiveButton("QQ登录", new LoginClickListener(this, 0));
		dialog.setNegativeButton("微信登录", new LoginClickListener(this, 1));
		dialog.show();
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "reLogin");
		// The YSDK session ends and the game's logout listener is told before the choice dialog
		// opens again, so the game hears of the logout before the new login.
		YSDKApi.logout();
		if (proxy.logoutListener != null) {
			proxy.logoutListener.onLogout("logout");
		}
		doLogin(activity, loginListener);
	}

	@Override
	public void purchase(Activity activity, String productName, int price, int rate, String extras,
			Beldelin.PurchaseDialogListener purchaseDialogListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "purchase:" + productName + "," + price + "," + rate + "," + extras);
		Beldelin.prepareSingleChannelPurchase(activity, extras, purchaseDialogListener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// Each entry uses the key":"value form of BeldelinUtil.listToJson; for example, price 6
		// becomes price":"6.
		List<String> params = new ArrayList<String>();
		params.add("subject\":\"" + productName);
		params.add("price\":\"" + price);
		params.add("rate\":\"" + rate);
		// A ysdk_login of 0 is reported as qq, and any other value as wx.
		params.add("platform\":\"" + (proxy.gameInfo.getInt("ysdk_login") == 0 ? "qq" : "wx"));
		Beldelin.setPayOrderExt(params);
		// The order is requested under the channel name qq, and OrderCallback holds the activity,
		// product name, price and listener.
		Beldelin.getOrder("qq", new OrderCallback(this, activity, productName, price, purchaseDialogListener));
	}

	@Override
	public void purchase(Activity activity, String goodsID, String productName, int price, int rate,
			String extras, Beldelin.PurchaseDialogListener purchaseDialogListener) {
		// goodsID is a static field on BeldelinProxy, so it stays set until something else
		// overwrites it.
		BeldelinProxy.goodsID = goodsID;
		purchase(activity, productName, price, rate, extras, purchaseDialogListener);
	}

	/**
	 * Meta-data "Beldelin.qq.exitFlag" 1 ends the process on confirm; otherwise the game's exit
	 * callback finishes. With "Beldelin.qq.exitUrl" the exit page is shown instead of the confirm
	 * dialog, and closing it exits.
	 */
	@Override
	public void exit(Activity activity, Beldelin.ExitCallback exitCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "exit");
		// Kept static so afterExitDialog can reach it; a second exit replaces the first callback.
		BeldelinProxyStubImpl4qq.exitCallback = exitCallback;
		int flag = proxy.getMetaData().getInt("Beldelin.qq.exitFlag");
		String url = proxy.getMetaData().getString("Beldelin.qq.exitUrl");
		// TextUtils.isEmpty treats null and an empty url alike, and both fall back to the confirm
		// dialog.
		if (!TextUtils.isEmpty(url)) {
			new BeldeLinLoginDialog(activity, url).showWeb(new ExitDialogListener(this, flag));
		} else {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setTitle("您确定要退出游戏吗？");
			// The cancel button gets no listener, so no exit code runs here when the player
			// cancels.
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new ExitDialogClickListener(this, flag));
			dialog.show();
		}
	}

	@Override
	public void onCreate(Application application) {
		// Nothing is set up here; YSDK starts in init, which has an activity.
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onCreate");
	}

	/**
	 * Not part of BeldelinProxyStub; the intent is handed to QQYsdk unchanged.
	 */
	public void onNewIntent(Intent intent) {
		QQYsdk.onNewIntent(intent);
	}

	@Override
	public void onStop(Activity activity) {
		// Each lifecycle call is passed to YSDK with the same activity.
		YSDKApi.onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		YSDKApi.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		YSDKApi.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Every result goes to YSDK whatever its request code.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
}
