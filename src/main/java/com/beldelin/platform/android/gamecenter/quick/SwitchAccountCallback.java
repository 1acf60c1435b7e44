/*
 * Handles a QuickSDK account switch. The game is first told the old account logged out; then, if
 * doLogin or reLogin stored a listener, the new uid and token are verified with the server the
 * same way LoginCallback does, and the result goes to that stored listener.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.List;

final class SwitchAccountCallback implements SwitchAccountNotifier {
	final BeldelinProxyStubImpl4quick owner;
	final Activity activity;
	
	SwitchAccountCallback(BeldelinProxyStubImpl4quick owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserInfo info) {
		// Logout is reported even when info is null or no login listener exists.
		if (owner.proxy.logoutListener != null) {
			owner.proxy.logoutListener.onLogout("success");
		}
		if (owner.loginListener != null) {
			if (info != null) {
				List<String> dataList = new ArrayList<String>();
				dataList.add("uid\":\"" + info.getUID());
				dataList.add("token\":\"" + info.getToken());
				dataList.add("product_code\":\"" + owner.productCode);
				String checkStr = BeldelinUtil.listToJson(dataList);
				BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
				Beldelin.thirdPartyLogin(activity, checkStr, "quick", Beldelin.isDebug(),new ThirdPartyLoginListener(owner, owner.loginListener));
			} 

		}
	}

	@Override
	public void onFailed(String code, String message) {
		
	}

	@Override
	public void onCancel() {
		
	}
}
