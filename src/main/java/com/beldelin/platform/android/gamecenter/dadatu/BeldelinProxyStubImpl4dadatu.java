/*
 * Adapts Beldelin platform calls to the KLSDK channel SDK. init must run first, because it stores
 * the activity and reads appid and appkey from the Beldelin meta data, and login and payment both
 * reuse them. Login runs through KLSDK.login, LoginApiListener, Beldelin.thirdPartyLogin and then
 * LoginCompleteListener, which starts an age check. Purchase asks Beldelin for an order;
 * OrderCallback and then PurchaseRunnable build a KLSDK payment from the stored order id, appid,
 * appkey and the role fields kept by submitRoleInfo.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ddtsdk.common.KLSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * 渠道适配插件入口
 */

public class BeldelinProxyStubImpl4dadatu implements BeldelinProxyStub {
	/**
	 * Latest activity handed in by init, doLogin, reLogin or PurchaseRunnable; the login listeners
	 * and the certificate check read it from here.
	 */
	Activity activity;
	BeldelinProxy proxy;
	String appKey;
	/**
	 * Read in init, where Bundle.getInt gives 0 if the key is absent; sent to KLSDK on init, login
	 * and payment, and added to the login parameters.
	 */
	int appId;
	/**
	 * Written by OrderCallback from the server's order_id and read by PurchaseRunnable as the bill
	 * number.
	 */
	String orderId;
	/**
	 * Set by PurchaseRunnable to the listener of the purchase in progress.
	 */
	Beldelin.PurchaseDialogListener purchaseListener;//purchase监听器
	
	/**
	 * These role fields keep their defaults until submitRoleInfo runs, and PurchaseRunnable copies
	 * them into each payment, so a role reported first is the one a payment carries.
	 */
	String roleName="";
	String roleLevel="0";
	String roleId="";
    
	/**
	 * 渠道初始化
	 */
	@Override
	public void init(Activity act, Beldelin.initCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "init");
		activity = act;
		proxy=BeldelinProxy.getInstance();
		proxy.getMetaData().putBoolean("Beldelin.canChangeAccount", false);
		KLSDK.onCreate(act);
		appId = proxy.getMetaData().getInt("Beldelin.dadatu.appid");
		// String.valueOf takes whatever type the meta data holds, so a numeric value becomes text;
		// an absent key gives the text "null".
		appKey = String.valueOf(proxy.getMetaData().get("Beldelin.dadatu.appkey"));
		/**
		 * 初始化
		 */
		KLSDK.initInterface(activity, appId, appKey, new InitCallbackAdapter(this, callback));
		/**
		 * 设置退出登录监听
		 */
		KLSDK.setUserListener(new LogoutListenerAdapter(this));
	}

	/**
	 * 昆仑帐号登录
	 */
	@Override
	public void doLogin(final Activity act, Beldelin.LoginListener callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "login");
		// Stored because LoginApiListener and LoginCompleteListener take the activity from this
		// field, not from the call.
		activity = act;
		/**
		 * 登录
		 */
		KLSDK.login(activity, appId, appKey, new LoginApiListener(this, callback));
	}
	
	/**
	 * 切换帐号登录接口
	 */
	@Override
	public void reLogin(Activity act, Beldelin.LoginListener callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "relogin");
		activity = act;
		KLSDK.switchAccount();
	}


	/**	
	 * 计费接口
	 * subject 道具标题
	 * amount 道具金额，单位分
	 * quantity 道具数量
	 * cpOrderId 游戏订单号
	 */
	@Override
	public void purchase(final Activity act, final String subject,
			final int amount, final int quantity, final String cpOrderId,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "purchase:" + subject + "," + amount + "," + quantity + "," + cpOrderId);
		//准备purchase
		Beldelin.prepareSingleChannelPurchase(act, cpOrderId, listener);
		
		// 获取订单号后调起渠道支付
		BeldelinToastUtil.showProgressDialog(act, "","加载中……");
		// prepareSingleChannelPurchase gets cpOrderId and the listener, and quantity is not passed
		// on. The progress dialog stays up until OrderCallback hides it when the order result
		// arrives, whether it succeeded or not.
		Beldelin.getOrder("dadatu", new OrderCallback(this, act, subject, amount, listener));
	}
	
	/**
	 * productId is dropped and the call goes to the six-argument purchase.
	 */
	@Override
	public void purchase(Activity act, String productId, String subject, int amount, int quantity, String cpOrderId, Beldelin.PurchaseDialogListener listener) {
        this.purchase(act, subject, amount, quantity, cpOrderId, listener);
	}

	/**
	 * 上报角色信息，submitType决定上报类型
	 */
	public void submitRoleInfo(Activity act, Bundle data){
        // Each value falls back to the Beldelin user id, user name or "0" when its key is absent.
        // The fields persist on this instance and are later used for payment. data must not be
        // null.
        roleId = Beldelin.getUserId();
        if(data.containsKey("roleId")){
            roleId = data.getString("roleId");
        }
        roleName = Beldelin.getUname();
        if(data.containsKey("roleName")){
            roleName = data.getString("roleName");
        }
        roleLevel = "0";
        if(data.containsKey("roleLevel")){
            roleLevel = data.getString("roleLevel");
        }
        // serverId always comes from Beldelin, not from data; with server id 12, serverName
        // defaults to "S12" and partyName is "s12".
        String serverId =Beldelin.getServerId();

        String serverName = "S" + Beldelin.getServerId();
        if(data.containsKey("zoneName")){
            serverName = data.getString("zoneName");
        }

        String balance = "0";
        if(data.containsKey("roleBalance")){
            balance = data.getString("roleBalance");
        }

        String vipLevel = "0";
        if(data.containsKey("vipLevel")){
            vipLevel = data.getString("vipLevel");
        }

        String partyName = "s"+serverId;
        String roleCreateTime = "0";
        if(data.containsKey("roleCTime")){
            roleCreateTime = data.getString("roleCTime");
        }

        // Without roleUptime the create time is reused, so both are "0" when neither key is given.
        String roleUptime;
        if(data.containsKey("roleUptime")){
            roleUptime = data.getString("roleUptime");
        } else {
            roleUptime = roleCreateTime;
        }

        // With no submitType only a log line is written, and KLSDK gets no role data.
        if(!data.containsKey("submitType")){
            BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "beldelin err：please set SUBMIT_TYPE");
        } else {
            // "createRole" maps to createRole, "upgrade" to levelUp, and any other value,
            // including null, to enterServer.
            if("createRole".equals(data.getString("submitType"))){
                KLSDK.setExtData(act, "createRole", roleId, roleName, roleLevel, serverId, serverName,
                        balance, vipLevel, partyName, roleCreateTime, roleUptime);
            } else if ("upgrade".equals(data.getString("submitType"))) {
                KLSDK.setExtData(act, "levelUp", roleId, roleName, roleLevel, serverId, serverName,
                        balance, vipLevel, partyName, roleCreateTime, roleUptime);
            } else {
                KLSDK.setExtData(act, "enterServer", roleId, roleName, roleLevel, serverId, serverName,
                        balance, vipLevel, partyName, roleCreateTime, roleUptime);
            }
        }
	}

	/**
	 * 退出接口
	 */
	@Override
	public void exit(Activity act, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "exit");
		// The callback is completed only through ExitAdapter, once KLSDK reports a successful
		// exit.
		KLSDK.exit(act, new ExitAdapter(this, callback));
	}
	
	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onCreate");
		
	}

	/**
	 * The lifecycle hooks from here on forward to the KLSDK method of the same name; onCreate only
	 * logs.
	 */
	@Override
	public void onStop(Activity act) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onStop");
		KLSDK.onStop(act);
	}

	@Override
	public void onResume(Activity act) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onResume");
		KLSDK.onResume(act);
		
	}

	@Override
	public void onPause(Activity act) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onPause");
		KLSDK.onPause(act);
		
	}

	@Override
	public void onRestart(Activity act) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onRestart");
		KLSDK.onRestart(act);
		
	}

	@Override
	public void onDestroy(Activity act) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onDestroy");
		KLSDK.onDestroy(act);
		
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		KLSDK.onActivityResult(act, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4vivo", "onNewIntent");
		
		KLSDK.onNewIntent(intent);
	}
	
}
