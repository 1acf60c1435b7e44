/*
 * Connects the Beldelin proxy to SuperSDK for the yunchang channel by turning the game's init,
 * login, purchase, role and exit calls into SuperSDK commands with string-valued maps. Each entry
 * point stores its activity and listener on the stub first, because SuperSDK answers
 * asynchronously through the callback objects created in init. A purchase fetches a Beldelin order
 * before any SuperSDK pay, and the role kept by submitRoleInfo feeds the pay request.
 */
package com.beldelin.platform.android.gamecenter.yunchang;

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
import com.hutong.libsupersdk.SuperSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel stub that connects the Beldelin proxy to SuperSDK. SuperSDK's user events reach
 * UserActionCallback and its pay events PayActionCallback, which read and set the fields below.
 */
public class BeldelinProxyStubImpl4yunchang implements BeldelinProxyStub {
	/**
	 * Taken in init and read there only for the meta-data holding the SuperSDK app id and key.
	 */
	BeldelinProxy beldelinProxy;
	/**
	 * Replaced by every entry point, so beldelinLogin starts the server login on the activity of
	 * the most recent call.
	 */
	Activity mActivity;
	/**
	 * Kept from init because SuperSDK reports the init outcome later, through the callbacks built
	 * there.
	 */
	Beldelin.initCallback initCallback;
	/** The listener of the last doLogin or reLogin; account switches log in through it too. */
	Beldelin.LoginListener loginListener;
	Beldelin.ExitCallback exitCallback;
	/** The listener of the purchase under way. */
	Beldelin.PurchaseDialogListener purchaseListener;
	String orderId;
	/** Price of the purchase under way, in cents as the game gives it. */
	int price;
	String subject;
	/**
	 * The last role the game submitted; logout and exit report it again with their own
	 * submitType. Empty until the first submitRoleInfo.
	 */
	Bundle roleInfo = new Bundle();
	/**
	 * Filled by the callback objects; superSdkUid goes out as uid with role and order reports and
	 * is null until set.
	 */
	String superSdkUid;
	String superSdkToken;
	String sdkUid;

	/** Sends the SuperSDK uid, token and channel uid as a "yunchang" third-party login. */
	static void beldelinLogin(BeldelinProxyStubImpl4yunchang impl, String token, String uid, String sdkUid) {
		// Entries are key and value already joined by the quote-colon-quote separator, e.g.
		// uid\":\"42, and listToJson builds the request body from the list.
		List<String> params = new ArrayList<String>();
		params.add("uid\":\"" + uid);
		params.add("token\":\"" + token);
		params.add("sdk_uid\":\"" + sdkUid);
		Beldelin.thirdPartyLogin(impl.mActivity, BeldelinUtil.listToJson(params), "yunchang", Beldelin.isDebug(),
				new RegistCompleteForwarder(impl, "yunchang login"));
	}

	/** Starts the SuperSDK pay of the Beldelin order; the result goes to PayActionCallback. */
	static void startPay(BeldelinProxyStubImpl4yunchang impl, String subject, int price, String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		// goodsID is a static set by the goods-id purchase overload; the plain overload leaves
		// whatever an earlier purchase stored.
		params.put("productId", BeldelinProxy.goodsID);
		params.put("productName", subject);
		// amount is the price as text in the game's units, so 600 is sent as "600".
		params.put("amount", String.valueOf(price));
		params.put("serverId", Beldelin.getServerId());
		// Role fields fall back to empty strings while roleInfo is still the empty Bundle from
		// construction.
		params.put("roleId", impl.roleInfo.getString("roleId", ""));
		params.put("roleName", impl.roleInfo.getString("roleName", ""));
		SuperSDK.call("pay", params);
	}

	/** Reports the order's state to SuperSDK: 0 created, 1 paid. */
	static void submitOrderState(BeldelinProxyStubImpl4yunchang impl, String orderId, int price, String subject,
			String goodsId, int state) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("amount", String.valueOf(price));
		params.put("productName", subject);
		params.put("productId", goodsId);
		params.put("state", String.valueOf(state));
		params.put("uid", impl.superSdkUid);
		SuperSDK.call("submitOrderState", params);
	}

	@Override
	public void init(Activity activity, Beldelin.initCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "init");
		beldelinProxy = BeldelinProxy.getInstance();
		mActivity = activity;
		initCallback = callback;
		// A missing appId reads as 0 and a missing appKey as null; SuperSDK then answers INIT_FAIL.
		int appId = beldelinProxy.getMetaData().getInt("Beldelin.yunchang.appId");
		String appKey = beldelinProxy.getMetaData().getString("Beldelin.yunchang.appKey");
		// Both callback objects hold this stub, which is how they reach the listeners and activity
		// stored by later calls.
		SuperSDK.init(activity, appId, appKey, new UserActionCallback(this), new PayActionCallback(this));
	}

	@Override
	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "login");
		mActivity = activity;
		// Stored before the call, since SuperSDK answers the login asynchronously and the user
		// callback reads this field.
		loginListener = listener;
		SuperSDK.call("login");
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "relogin");
		mActivity = activity;
		loginListener = listener;
		// Without an account switch the channel only logs out; the game's logout listener hears
		// it and logs in again.
		if (SuperSDK.isSupported("accountSwitch")) {
			SuperSDK.call("accountSwitch");
		} else {
			SuperSDK.call("logout");
		}
	}

	@Override
	public void purchase(Activity activity, String subject, int price, int count, String cpOrderId,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "purchase:" + subject + "," + price + "," + count + "," + cpOrderId);
		mActivity = activity;
		// Listener, price and subject stay on the stub because the order and pay answers arrive
		// later in other objects.
		purchaseListener = listener;
		this.price = price;
		this.subject = subject;
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// The order request names the channel yunchang; its answer goes to GetOrderCallback with
		// the subject and listener.
		Beldelin.getOrder("yunchang", new GetOrderCallback(this, subject, listener));
	}

	@Override
	public void purchase(Activity activity, String goodsId, String subject, int price, int count, String cpOrderId,
			Beldelin.PurchaseDialogListener listener) {
		// The goods id goes to SuperSDK with the pay and the order states.
		BeldelinProxy.goodsID = goodsId;
		purchase(activity, subject, price, count, cpOrderId, listener);
	}

	/**
	 * Reports the role to SuperSDK and keeps it for the logout and exit reports. Without submitType
	 * nothing is reported.
	 */
	public void submitRoleInfo(Activity activity, Bundle data) {
		// Stored before the submitType check, so even an unreported role is used by startPay and
		// by the logout and exit reports.
		this.roleInfo = data;
		if (!data.containsKey("submitType")) {
			BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "beldelin err：please set SUBMIT_TYPE");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("submitType", data.getString("submitType"));
		params.put("roleId", data.getString("roleId", ""));
		params.put("roleName", data.getString("roleName", ""));
		// Bundle.getString returns the "" default also when a key holds another type, so an int
		// level is sent as empty.
		params.put("roleLevel", data.getString("roleLevel", ""));
		params.put("vipLevel", data.getString("vipLevel", ""));
		params.put("serverId", Beldelin.getServerId());
		// The default server name is "s" plus the server id, so id 12 gives "s12".
		params.put("serverName", data.getString("zoneName", "s" + Beldelin.getServerId()));
		// roleCTime may be any Bundle value; concatenation turns it into text, so a long 1500
		// becomes "1500".
		params.put("roleCTime", data.containsKey("roleCTime") ? "" + data.get("roleCTime") : "");
		params.put("uid", superSdkUid);
		SuperSDK.call("submitRoleInfo", params);
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "exit");
		mActivity = activity;
		exitCallback = callback;
		// The channel's exit page answers EXIT_PAGE; without one a local confirm dialog calls the
		// SDK exit.
		if (SuperSDK.isSupported("exit")) {
			SuperSDK.call("exit");
		} else {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setTitle("您确定要退出游戏吗？");
			dialog.setNegativeButton("取消", null);
			// The confirm button goes to ExitDialogClickListener with this stub; cancel gets no
			// listener.
			dialog.setPositiveButton("确定", new ExitDialogClickListener(this));
			dialog.show();
		}
	}

	@Override
	public void onCreate(Application application) {
		// The lifecycle hooks here only log; this stub forwards no lifecycle events to SuperSDK.
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onCreate");
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onStop");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onDestroy");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The activity result is only logged and not handed to SuperSDK.
		BeldelinUtil.logd("KunlunProxyStubImpl4yunchang", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}
}
