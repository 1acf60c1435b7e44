package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.ApiListenerInfo;
import com.ddtsdk.model.LoginMessageinfo;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

 final class LoginApiListener extends ApiListenerInfo
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final Beldelin.LoginListener listener;

	LoginApiListener(BeldelinProxyStubImpl4dadatu proxy, Beldelin.LoginListener callback)
	{
		this.proxy = proxy;
		this.listener = callback;
	}

	public final void onSuccess(Object obj)
	{
		// A null result or a "fail" code ends with -1, and the Beldelin server is not contacted.
		if (null == obj) {
			this.listener.onComplete(-1, "login ERR: result is null.", null);
		} else {
			LoginMessageinfo info = (LoginMessageinfo)obj;
			String resultCode = info.getResult();
			String resultMsg = info.getMsg();
			if("fail".equals(resultCode)){
				this.listener.onComplete(-1, "login ERR:" + resultMsg, null);
			}else{
				// Each entry holds a key, the text \":\", then the value, which is the form given
				// to BeldelinUtil.listToJson; uid 42 gives uid\":\"42. appid is the one read in
				// init.
				List params = new ArrayList();//插件需要返回至服务端的参数
				params.add("token\":\"" + info.getGametoken());
				params.add("sessid\":\"" + info.getSessid());
				params.add("uid\":\"" + info.getUid());
				params.add("appid\":\"" + proxy.appId);
				String loginParametsJson = BeldelinUtil.listToJson(params);
				// Uses the activity saved by the most recent doLogin or purchase.
				Beldelin.thirdPartyLogin(this.proxy.activity, loginParametsJson, "dadatu", Beldelin.isDebug(), new LoginCompleteListener(this.proxy, this.listener));
			}

		}
	}
}
