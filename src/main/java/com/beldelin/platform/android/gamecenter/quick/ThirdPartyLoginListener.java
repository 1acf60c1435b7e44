/*
 * Bridges the Beldelin server login back to the game's login listener for the Quick channel.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Closes the progress dialog opened before the server check and forwards the Beldelin login
 * result.
 */
final class ThirdPartyLoginListener implements Beldelin.RegistListener {
	final BeldelinProxyStubImpl4quick owner;
	final Beldelin.LoginListener listener;

	ThirdPartyLoginListener(BeldelinProxyStubImpl4quick owner, Beldelin.LoginListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onComplete(int code, String msg, BeldelinEntity entity) {
		// Hidden before forwarding, so the listener never runs with the progress dialog still up.
		BeldelinToastUtil.hideProgressDialog();
		this.listener.onComplete(code, msg, entity);
	}
}
