/*
 * Connects the Beldelin proxy to the SMPlatformManager SDK. init shows an optional splash image,
 * reads the app key and payId from the proxy metadata and starts the SDK; login, relogin and exit
 * are forwarded to the SDK through listener classes. purchase builds order extras from the stored
 * role info, guid and payId and asks Beldelin for an order, after which OrderListener and then
 * StartPayRunnable pass the signed order to the SDK's Pay. init must run first because it sets
 * platformManager and proxy, and submitRoleInfo and a finished login must come before purchase so
 * that roleInfo and guid are set. The lifecycle hooks only log.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.smwl.smsdk.app.SMPlatformManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter between the Beldelin proxy and SMPlatformManager. Role info, guid and payId are kept here
 * between login and purchase.
 */
public class BeldelinProxyStubImpl4xiao7 implements BeldelinProxyStub {

	SMPlatformManager platformManager;//平台SDK管理类

	BeldelinProxy proxy;//BeldelinProxy代理类
	
	Bundle roleInfo;//角色信息
	
	/**
	 * Set by RegistCompleteListener once a Beldelin login completes, and sent as game_guid both in
	 * the order extras and in the SDK pay request.
	 */
	String guid;
	
	/**
	 * Read from the metadata key Beldelin.Xiao7.payId in init, then sent with the login token and
	 * again in the order extras.
	 */
	int payId;
	
	/**
	 * 初始化游戏SDK
	 */
	@Override
	public void init(final Activity activity,
			final Beldelin.initCallback initCallback) {
		proxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "init");
		// getIdentifier returns 0 when no drawable of that name exists, so a missing image makes
		// pic 0 and skips the splash.
		int pic = activity.getResources().getIdentifier("landscape", "drawable",
				activity.getPackageName());
		int verticalPic = activity.getResources().getIdentifier("vertical", "drawable",
				activity.getPackageName());
		int current = activity.getResources().getConfiguration().orientation;
		// Any orientation other than landscape, including undefined, uses the vertical image.
		if (current != Configuration.ORIENTATION_LANDSCAPE) {
			pic = verticalPic;
		}
		if (pic > 0){
			final Dialog dialog = new Dialog(activity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setOwnerActivity(activity);
			ImageView view = new ImageView(activity);
			view.setBackgroundResource(pic);
			dialog.setContentView(view);
			dialog.show();
			// The handler dismisses the splash 4000 ms later, while SDK init below goes ahead
			// without waiting for it.
			DialogDismissHandler h = new DialogDismissHandler(this,dialog);
			h.sendEmptyMessageDelayed(0, 4000);
		}
		String appKey = proxy.getMetaData().getString("Beldelin.Xiao7.appKey");
		payId = proxy.getMetaData().getInt("Beldelin.Xiao7.payId");
		platformManager = SMPlatformManager.getInstance();
		// The outcome reaches initCallback only through SdkInitListener, as 0 on success or -1 on
		// failure.
		platformManager.init(activity,appKey,new SdkInitListener(this,initCallback));
	}

	/**
	 * 游戏SDK登录接口
	 */
	@Override
	public void doLogin(Activity activity,Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "login");
		// The listener keeps the activity so that a later SDK logout can call doLogin again with
		// the same activity and listener.
		platformManager.Login(activity,new SdkLoginListener(this,activity,loginListener));
	}
	
	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "logout");
		// Only asks the SDK to log out. The follow-up comes from SdkLoginListener.onLogoutSuccess,
		// which reports the logout to the proxy and calls doLogin.
		platformManager.loginOut();
	}

	/**
	 * 下单后调起游戏SDK支付
	 */
	@Override
	public void purchase(final Activity activity,
			final String subject,
			final int price,
			final int count,
			final String cpOrderId,
			final Beldelin.PurchaseDialogListener dialogListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "purchase:"+subject+","+price+","+count+","+cpOrderId);
		// Registers the order id and dialog listener with Beldelin before any network step.
		// OrderListener hides the progress dialog shown next when the order reply arrives.
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, dialogListener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		
		// Integer division by 100, so a price of 600 gives 6, which the format below turns into
		// "6.00".
		int money = price / 100;
		DecimalFormat decimalFormat=new DecimalFormat("#.00");
		// The order is requested only after submitRoleInfo has stored role info, because every
		// role field below reads from it.
		if(roleInfo != null){
			List<String> params = new ArrayList<String>();
			// Each entry is written as key":"value with the outer quotes left off. notify_id is
			// fixed at -1 and deviceType at android.
			params.add("payId\":\"" + payId);
			params.add("game_area\":\"" + Beldelin.getServerId());
			params.add("game_guid\":\"" + guid);
			params.add("game_level\":\"" + roleInfo.getString("roleLevel"));
			params.add("game_price\":\"" + decimalFormat.format(money));
			params.add("game_role_id\":\"" + roleInfo.getString("roleId"));
			params.add("game_role_name\":\"" + roleInfo.getString("roleName"));
			params.add("notify_id\":\"-1");
			params.add("subject\":\"" + subject);
			params.add("deviceType\":\"android");
			Beldelin.setPayOrderExt(params);
			// The whole-unit amount is passed on, so StartPayRunnable formats the same game_price
			// as the one sent here.
			Beldelin.getOrder("xiao7", new OrderListener(this,activity,money,subject,dialogListener));
		}
	}
	@Override
	public void purchase(final Activity activity,
			final String goodsId, final String subject,
			final int price, final int count, final String cpOrderId,
			final Beldelin.PurchaseDialogListener dialogListener) {
		// goodsId is ignored, so this overload behaves exactly like the one above.
		purchase(activity, subject, price, count, cpOrderId, dialogListener);
	}
	/**
	 * 游戏SDK退出接口
	 */
	@Override
	public void exit(Activity activity,Beldelin.ExitCallback exitCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "exit");
		// The exit callback is reached only through LogoutListener, and only when the SDK reports
		// a successful logout.
		platformManager.exitApp(new LogoutListener(this,exitCallback));
	}

	/**
	 * 保存角色信息，支付时使用
	 */
	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", roleInfo.toString());
		// The bundle is kept as given and is read for roleLevel, roleId and roleName at purchase
		// and pay time.
		this.roleInfo = roleInfo;
	}

	/**
	 * Application onCreate接口
	 */
	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onCreate");
	}

	/**
	 * Activity onStart接口
	 */
	protected void onStart() {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onStart");
	}

	/**
	 * Activity onStop接口
	 */
	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onStop");
	}

	/**
	 * Activity onResume接口
	 */
	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onResume");
	}
	
	/**
	 * Activity onPause接口
	 */
	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onPause");
	}

	/**
	 * Activity onRestart接口
	 */
	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onRestart");
	}

	/**
	 * Activity onNewIntent接口
	 */
	protected void onNewIntent(Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onNewIntent");
	}

	/**
	 * Activity onDestroy接口
	 */
	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onDestroy");
	}

	/**
	 * Activity onActivityResult接口
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
	}
}
