/*
 * Connects the Beldelin proxy calls to QuickSDK. init reads the product code, product key and
 * orientation from the proxy metadata, registers the init, logout and switch-account notifiers,
 * and starts Sdk; login, relogin, purchase, role reporting and exit then hand off to QuickSDK
 * singletons. Results come back through callback classes that hold this stub as owner and read its
 * package-private fields: productCode and productKey from init, loginListener from the latest
 * doLogin or reLogin, and roleInfo from the latest submitRoleInfo. init therefore has to run
 * first, and a purchase sends whatever role was last submitted.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

/**
 * Channel stub that connects the Beldelin proxy to QuickSDK. It covers init, login, purchase, role
 * reporting and exit, and forwards activity lifecycle calls to Sdk.
 */
public class BeldelinProxyStubImpl4quick implements BeldelinProxyStub {
	/**
	 * Proxy singleton fetched in init; SwitchAccountCallback reaches its logoutListener through
	 * this field.
	 */
	BeldelinProxy proxy;
	/**
	 * Empty until init fills them from metadata; the login callbacks send productCode to the
	 * server, and PurchaseRunnable appends productKey to the order extras.
	 */
	String productCode = "";
	String productKey = "";
	/**
	 * Built by submitRoleInfo and passed to Payment.pay by PurchaseRunnable; null until a role has
	 * been submitted.
	 */
	GameRoleInfo roleInfo;

	/**
	 * Set by doLogin and reLogin so SwitchAccountCallback can verify a switched account with the
	 * same listener.
	 */
	Beldelin.LoginListener loginListener;

	public void init(final Activity activity, final Beldelin.initCallback callback) {

		this.proxy = BeldelinProxy.getInstance();

		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "init");
		BeldelinToastUtil.showProgressDialog(activity, "", "正在初始化资源");
		productCode = proxy.getMetaData().getString("Beldelin.quick.productCode");
		productKey = proxy.getMetaData().getString("Beldelin.quick.productKey");
		boolean isLandScape = proxy.getMetaData().getBoolean("Beldelin.quick.isLandscape");
		// The notifiers are set before Sdk.init so they are registered before QuickSDK starts;
		// callback is not called here but handed to InitResultCallback.
		QuickSDK.getInstance().setIsLandScape(isLandScape);
		QuickSDK.getInstance()
		.setInitNotifier(new InitResultCallback(this, callback))
		.setLogoutNotifier(new LogoutCallback(this))
		.setSwitchAccountNotifier(new SwitchAccountCallback(this, activity));

		Sdk.getInstance().init(activity, productCode, productKey);
		// Sdk.onCreate is called here; the stub's onCreate(Application) only logs.
		Sdk.getInstance().onCreate(activity);
	}

	public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "login");
		loginListener = listener;
		// A new LoginCallback is registered on every call, so the result reaches this call's
		// listener.
		QuickSDK.getInstance().setLoginNotifier(new LoginCallback(this, activity, listener));
		User.getInstance().login(activity);
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "relogin");
		loginListener = listener;
		// Uses QuickSDK extension function 107 when the channel supports it, otherwise falls back
		// to User.logout.
		if(Extend.getInstance().isFunctionSupported(107)){
			Extend.getInstance().callFunction(activity, 107);
		}else{
			User.getInstance().logout(activity);
		}
		
	}

	public void purchase(Activity activity, String productInfo, int price,
						int point, String cpOrderId,
						final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "purchase:"+productInfo+","+price+","+point+","+cpOrderId);
		// Registers cpOrderId and listener with Beldelin before the order request; OrderCallback
		// keeps price, productInfo and point for the QuickSDK payment.
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("quick",new OrderCallback(this,activity,price, productInfo, point, listener));
	}

	public void purchase(Activity activity, String goodsId, String productInfo,
			int price, int point, String cpOrderId, Beldelin.PurchaseDialogListener listener) {
		// goodsId is dropped; QuickSDK orders are built from productInfo and price alone.
		purchase(activity, productInfo, price, point, cpOrderId, listener);
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		String roleLevel = "";
		String roleName = "";
		String roleId = "";
		String remark = "";
		String vipLevel = "";
		String roleBalance = "";

		boolean isCreateRole = false;
		// A missing submitType is only logged; like any value other than createRole, it reports
		// the role with isCreateRole false.
		if (!roleInfo.containsKey("submitType")) {
			BeldelinUtil.logd("KunlunProxyStubImpl4quick", "beldelin err：please set SUBMIT_TYPE");
		} else {
			String submitType = roleInfo.getString("submitType");
			if ("createRole".equals(submitType)) {
				isCreateRole = true;
			}
		}
		// Each optional string key keeps its empty default when absent.
		if (roleInfo.containsKey("roleLevel"))
			roleLevel = roleInfo.getString("roleLevel");

		if (roleInfo.containsKey("roleName"))
			roleName = roleInfo.getString("roleName");

		if (roleInfo.containsKey("roleId"))
			roleId = roleInfo.getString("roleId");

		if (roleInfo.containsKey("remark"))
			remark = roleInfo.getString("remark");

		if (roleInfo.containsKey("vipLevel"))
			vipLevel = roleInfo.getString("vipLevel");

		if (roleInfo.containsKey("roleBalance"))
			roleBalance = roleInfo.getString("roleBalance");

		String zoneName = "";
		if (roleInfo.containsKey("zoneName")) {
			zoneName = roleInfo.getString("zoneName");
		}else{
			// Without zoneName the server name is s plus the server id, e.g. server 12 gives s12.
			zoneName = "s"+Beldelin.getServerId();
		}

		String cTime = "";
		if (roleInfo.containsKey("roleCTime")) {
			// roleCTime is read with getLong and sent as its decimal string, e.g. 1234 becomes
			// "1234"; when the key is absent cTime stays empty.
			long roleCTime = roleInfo.getLong("roleCTime");
			cTime = roleCTime + "";
		}

		String rolePower = "1";
		if(roleInfo.containsKey("rolePower")){
			rolePower = roleInfo.getString("rolePower");
		}
		this.roleInfo = new GameRoleInfo();
		this.roleInfo.setServerID(Beldelin.getServerId());
		this.roleInfo.setServerName(zoneName);
		this.roleInfo.setGameRoleName(roleName);
		this.roleInfo.setGameRoleID(roleId);
		this.roleInfo.setGameUserLevel(roleLevel);
		this.roleInfo.setGameBalance(roleBalance);
		this.roleInfo.setVipLevel(vipLevel);
		this.roleInfo.setPartyName(remark);
		this.roleInfo.setRoleCreateTime(cTime);
		// From here on the fields are fixed values, not taken from the bundle.
		this.roleInfo.setPartyId("0");
		this.roleInfo.setGameRoleGender("无");
		this.roleInfo.setGameRolePower(rolePower);
		this.roleInfo.setPartyRoleId("无");
		this.roleInfo.setPartyRoleName("无");
		this.roleInfo.setProfessionId("1");
		this.roleInfo.setProfession("法师");
		this.roleInfo.setFriendlist("无");

		// Reports the role to QuickSDK; the same object stays in this.roleInfo for later
		// purchases.
		User.getInstance().setGameRoleInfo(activity, this.roleInfo,isCreateRole);
	}

	@Override
	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "exit");

		// Registered before both branches, so callback is tied to this exit request whichever
		// dialog appears.
		QuickSDK.getInstance().setExitNotifier(new ExitNotifierCallback(this, callback));
		// When QuickSDK shows its own exit dialog, exit goes straight to Sdk; otherwise a Beldelin
		// dialog asks first, with no listener on cancel and ExitConfirmListener on confirm.
		if(QuickSDK.getInstance().isShowExitDialog()){
			Sdk.getInstance().exit(activity);
		}else {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setTitle("您确定要退出游戏吗？");
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new ExitConfirmListener(this, activity));
			dialog.show();
		}
	}

	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onCreate");
	}
	public void onStart(Activity activity) {

		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onStart");
		Sdk.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onStop");
		Sdk.getInstance().onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onResume");
		Sdk.getInstance().onResume(activity);
	}

	@Override
	public void onPause(final Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onPause");
		Sdk.getInstance().onPause(activity);

	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onRestart");
		Sdk.getInstance().onRestart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onDestroy");
		Sdk.getInstance().onDestroy(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode,
				data);

	}

	public void onNewIntent(Activity activity, Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onNewIntent");
		// Sdk receives only the intent, not the activity.
		Sdk.getInstance().onNewIntent(intent);
	}

}
