/*
 * Bridges the SDK's exit confirmation to Beldelin: when GameCenterSDK calls exitGame, the
 * ExitCallback given to the stub's exit completes.
 */
package com.beldelin.platform.android.gamecenter.oppoOversea;

import com.beldelin.platform.android.Beldelin;
import com.nearme.game.sdk.callback.GameExitCallback;

final class ExitCallbackAdapter implements GameExitCallback {
	final BeldelinProxyStubImpl4oppoOversea owner;
	final Beldelin.ExitCallback cb;

	ExitCallbackAdapter(BeldelinProxyStubImpl4oppoOversea owner, Beldelin.ExitCallback cb) {
		this.owner = owner;
		this.cb = cb;
	}

	@Override
	public final void exitGame() {
		cb.onComplete();
	}
}
