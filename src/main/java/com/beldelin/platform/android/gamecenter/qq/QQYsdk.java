/*
 * Static helpers for YSDK features beyond login and pay. Award requests write taskid, cmd and
 * debug into the shared userAwardParam bundle and post it to the qq/award.php pay interface; they
 * do nothing while that bundle is null. WGQueryMyInfo stores the notify callback and queries user
 * info on QQ or WX according to the ysdk_login game setting. setCapturer wraps either raw bytes or
 * a Beldelin capturer as the YSDK screen capturer.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.UserRelationRet;

public class QQYsdk {
	public interface RelationNotify {
		void OnRelationNotify(UserRelationRet userRelationRet);
	}

	/**
	 * Holds only the latest callback, because each WGQueryMyInfo call replaces it.
	 */
	public static RelationNotify relationNotify = null;
	/**
	 * Mutated in place by every request, so keys persist across calls: awardids written by
	 * sendUserAward is still present in a later getUserAward post.
	 */
	public static Bundle userAwardParam = null;

	public static void onNewIntent(Intent intent) {
		BeldelinUtil.logd("BeldelinQQYsdk", "onNewIntent");
		BeldelinUtil.logd("BeldelinQQYsdk", "onNewIntent");
		YSDKApi.handleIntent(intent);
	}

	public static Bundle getUserAwardParam() {
		return userAwardParam;
	}

    public static void getUserAward(final String taskid, final Beldelin.RequestListener listener) {
        // While the bundle is null, no request is sent and the listener is never called.
        if (userAwardParam != null) {
            userAwardParam.putString("taskid", taskid);
            // cmd "1" here and "2" in sendUserAward select the operation on the same endpoint.
            userAwardParam.putString("cmd", "1");
            // The debug flag is sent as the string "true" or "false".
            userAwardParam.putString("debug", "" + Beldelin.isDebug());
            Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), userAwardParam, "POST", listener);
        }
    }

	public static void sendUserAward(final String taskid, final String awardids, final Beldelin.RequestListener listener) {
		if (userAwardParam != null) {
			userAwardParam.putString("taskid", taskid);
			userAwardParam.putString("cmd", "2");
			userAwardParam.putString("awardids", awardids);
            userAwardParam.putString("debug", "" + Beldelin.isDebug());
			Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), userAwardParam, "POST", listener);
		}
	}

	public static void WGQueryMyInfo(RelationNotify notify) {
		relationNotify = notify;
		// ysdk_login 0 selects QQ, and any other value selects WX.
		if (BeldelinProxy.getInstance().gameInfo.getInt("ysdk_login") == 0) {
			YSDKApi.queryUserInfo(ePlatform.QQ);
		} else {
			YSDKApi.queryUserInfo(ePlatform.WX);
		}
	}

	public static  void showWeb() {
		ImmersiveIconApi.getInstance().performFeature("bbs");
	}

	public static void setCapturer(byte[] res)
	{
		YSDKApi.setScreenCapturer(new ByteArrayScreenCapturer(res));
	}

	public static void setCapturer(Beldelin.TencentCapturer capturer)
	{
		YSDKApi.setScreenCapturer(new TencentCapturerAdapter(capturer));
	}
}
