/*
 * Adapts the Beldelin proxy interface to MGSDKManager for the moge channel. init gets the SDK
 * manager and starts it. It then registers logout and account-switch handlers that call back into
 * this object, and reports success. Login, purchase and exit hand their results to separate
 * handler objects, which read this object's package fields. Those fields are shared state:
 * loginListener and reloginPending link reLogin to MogeLogoutHandler, and roleId, written by
 * submitRoleInfo, is read later when a payment starts. Lifecycle calls pass straight through to
 * the manager.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.leyou.sdk.download.DownloadControl;
import com.moge.sdk.MGSDKManager;
import com.moge.sdk.bean.RoleInfo;

/**
 * Bridges Beldelin proxy calls to MGSDKManager. init must run before any other method except
 * onCreate, because sdkManager stays null until then.
 */
public class BeldelinProxyStubImpl4moge implements BeldelinProxyStub {

	/**
	 * Set in init; the handlers in this package read its metadata and logout listener through this
	 * field.
	 */
	BeldelinProxy proxy;
	MGSDKManager sdkManager;
	/**
	 * Stored by doLogin and reLogin and reused by the logout and account-switch handlers, which
	 * hold no listener of their own.
	 */
	Beldelin.LoginListener loginListener;
	/**
	 * Written by each submitRoleInfo and read by MogePayRunnable; it is null until the first
	 * submit, and "" after a submit without roleId.
	 */
	String roleId;
	// 退出登录中
	boolean reloginPending = false;
    
    @Override
    public void init(Activity activity, Beldelin.initCallback initCallback){
    	// proxy must be set first, since doLogin reads metadata through it.
    	proxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "init");
		sdkManager = MGSDKManager.getInstance(activity);

		// The manager is initialised and given onCreate in this order, before any listener is
		// attached.
		sdkManager.init(activity);

		sdkManager.onCreate();

		//设置登出回调的监听
		sdkManager.setUserLogoutListener(new MogeLogoutHandler(this, activity));

		//设置账号切换回调的监听
		sdkManager.setSwitchAccountListener(new MogeSwitchAccountHandler(this, activity));


		// Success is reported synchronously with code 0 and an empty message; no failure path
		// exists here.
		initCallback.onComplete(0, "");
    }
    
    @Override
    public void doLogin(Activity activity, Beldelin.LoginListener loginListener){
    	BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "doLogin");
    	// Kept so that a later relogin or account switch reports to the same listener.
    	this.loginListener = loginListener;

		//获取游戏方自定义的参数
		boolean isQuick = proxy.getMetaData().getBoolean(
				"Beldelin.mg.isQuick");

		// The login mode comes from the Beldelin.mg.isQuick metadata. The result reaches
		// loginListener through MogeLoginHandler.
		sdkManager.login(activity, isQuick, new MogeLoginHandler(this,
				loginListener, activity));
    }
    
    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener loginListener){
        BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "relogin");
    	// Logout runs first. On success, MogeLogoutHandler sees this flag, calls doLogin with the
    	// stored listener and clears the flag. If logout fails the flag stays set, so the next
    	// successful logout starts a login.
    	reloginPending = true;
    	this.loginListener = loginListener;
        sdkManager.logout();
    }
    
	public void submitRoleInfo(final Activity activity, Bundle data) {
		RoleInfo role = new RoleInfo();
		role.setServerID(Beldelin.getServerId());
		// The field is reset before the lookup, so a submit without roleId clears the id that
		// later payments use.
		roleId = "";
		if (data.containsKey("roleId")) {
			roleId = data.getString("roleId");
		}
		role.setRoleID(roleId);
		String roleBalance = "";
		if (data.containsKey("roleBalance")) {
			roleBalance = data.getString("roleBalance");
		}
		role.setRoleBalance(roleBalance);
		String roleLevel = "";
		if (data.containsKey("roleLevel")) {
			roleLevel = data.getString("roleLevel");
		}
		role.setRoleLevel(roleLevel);
		String roleName = "";
		if (data.containsKey("roleName")) {
			roleName = data.getString("roleName");
		}
		role.setRoleName(roleName);
		// The default server name is the server id with an "s" prefix, e.g. server id 3 gives
		// "s3".
		String zoneName = "s" + Beldelin.getServerId();
		if (data.containsKey("zoneName")) {
			zoneName = data.getString("zoneName");
		}
		role.setServerName(zoneName);
		String vip = "";
		if (data.containsKey("vipLevel")) {
			vip = data.getString("vipLevel");
		}
		role.setVipLevel(vip);
		String remark = "";
		if (data.containsKey("remark")) {
			remark = data.getString("remark");
		}

		// The remark value is sent as the party name.
		role.setPartyName(remark);
		String roleCTime = "";
		if (data.containsKey("roleCTime")) {
			// The value is read as a long and turned into text, e.g. 12345 becomes "12345";
			// Bundle.getLong gives 0 for a value stored under another type.
			roleCTime = ""+data.getLong("roleCTime");
		}
		role.setRoleCreateTime(roleCTime);

        // Only the exact text "createRole" marks a new role; a missing key is logged and treated
        // like any other value.
        if(!data.containsKey("submitType")){
            BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling","beldelin err：please set SUBMIT_TYPE");
            role.setCreateRole(false);
        }
		else{
            String submitType = data.getString("submitType");
            if("createRole".equals(submitType)){
                role.setCreateRole(true);
            }else{
                role.setCreateRole(false);
            }
        }

		sdkManager.updateGameRoleData(activity, role);
	}
    
    @Override
    public void purchase(Activity activity, String productName, int price,
			int rate, String extras, Beldelin.PurchaseDialogListener purchaseDialogListener) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "purchase:" + productName + "," + price + "," + rate + "," + extras);

		// 保存currentListener
    	Beldelin.prepareSingleChannelPurchase(activity, extras, purchaseDialogListener);
		// 显示loading提示
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// The order is requested for the "moge" channel. MogeOrderHandler receives the price,
		// product name and listener, while rate appears only in the log.
		Beldelin.getOrder("moge", new MogeOrderHandler(this, activity,
				price, productName, purchaseDialogListener));
    }

    @Override
	public void purchase(Activity activity, String goodsid, String productName,
			int price, int rate, String extras,
			Beldelin.PurchaseDialogListener purchaseDialogListener) {
		// goodsid is not used by this channel; the call continues as the six-argument purchase.
		purchase(activity, productName, price, rate, extras, purchaseDialogListener);
	}
    
    @Override
    public void exit(Activity activity, Beldelin.ExitCallback exitCallback){
        BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "exit");
		// The exit result reaches exitCallback through MogeExitHandler.
		sdkManager.exit(activity, new MogeExitHandler(this, exitCallback));

    }
	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onCreate");
		// Runs with the Application and touches only the download control, so this is the one
		// entry point that works before init.
		DownloadControl.getImpl().init(application);
	}
	
	 public void onNewIntent(Intent intent){
		sdkManager.onNewIntent(intent);
	}
	
	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onStop");
		sdkManager.onStop();
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onResume");
		sdkManager.onResume();

	}

	@Override
	public void onPause(Activity activity) {

		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onPause");
		sdkManager.onPause();
	}

	public void onStart(Activity activity) {

		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onStart");

		sdkManager.onStart();
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onRestart");
		sdkManager.onRestart();
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onDestroy");

		sdkManager.onDestroy();

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4mmbilling", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);

		// The activity is not passed on; the manager gets only the request code, result code and
		// intent.
		sdkManager.onActivityResult(requestCode, resultCode, data);
	}

}
