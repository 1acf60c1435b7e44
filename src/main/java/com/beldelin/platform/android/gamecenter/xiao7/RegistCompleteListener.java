package com.beldelin.platform.android.gamecenter.xiao7;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;

final class RegistCompleteListener implements Beldelin.RegistListener {
	final SdkLoginListener loginListener;
	
	RegistCompleteListener(SdkLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	@Override
	public final void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
		// guid is the Beldelin user name without its channel suffix: "12345@xiao7", or
		// "12345_debug@xiao7" in debug, both give "12345". replace removes every match, not only a
		// trailing one.
		loginListener.stub.guid = beldelinEntity.getUname();
		if(!Beldelin.isDebug()) {
			loginListener.stub.guid = loginListener.stub.guid.replace("@xiao7", "");
		}else {
			loginListener.stub.guid = loginListener.stub.guid.replace("_debug@xiao7", "");
		}
		loginListener.listener.onComplete(retCode, retMsg, beldelinEntity);
	}	
}
