// Stand-in for the OPPO game center SDK's entry class (com.nearme.game.sdk.GameCenterSDK): init with the
// app secret, pay and exit, as BeldelinProxyStubImpl4oppoOversea calls them.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
	private static final GameCenterSDK INSTANCE = new GameCenterSDK();
	/** Set only by tests: the next payment is paid; otherwise the user cancels it (code 1004). */
	public static boolean nextPayPaid;
	/** What the SDK was given, for tests to read. */
	public static String appSecret;
	public static PayInfo lastPayInfo;

	public static void init(String secret, Context context) {
		appSecret = secret;
	}

	public static GameCenterSDK getInstance() {
		return INSTANCE;
	}

	/** Fails without an app secret or with no amount; then paid only when a test says so. */
	public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
		lastPayInfo = payInfo;
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		if (appSecret == null || appSecret.isEmpty()) {
			callback.onFailure("sdk not initialized", 1010);
		} else if (payInfo.amount <= 0) {
			callback.onFailure("invalid amount", 1001);
		} else if (paid) {
			callback.onSuccess(payInfo.order);
		} else {
			callback.onFailure("pay cancelled", 1004);
		}
	}

	/** The exit dialog confirms. */
	public void onExit(Activity activity, GameExitCallback callback) {
		// Calls exitGame at once here, whereas the OPPO game center SDK first shows its exit
		// dialog and calls it only when the player confirms.
		callback.exitGame();
	}
}
