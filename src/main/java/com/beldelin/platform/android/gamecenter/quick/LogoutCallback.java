/*
 * QuickSDK logout notifier for the Quick channel that passes a successful logout on to the proxy's
 * logout listener.
 */
package com.beldelin.platform.android.gamecenter.quick;

import com.quicksdk.notifier.LogoutNotifier;

/**
 * A successful SDK logout is reported to the game's logout listener. A failed logout is ignored.
 */
final class LogoutCallback implements LogoutNotifier {
	final BeldelinProxyStubImpl4quick owner;

	LogoutCallback(BeldelinProxyStubImpl4quick owner) {
		super();
		this.owner = owner;
	}

	public void onSuccess() {
		// With no logout listener set, the logout goes unreported.
		if (owner.proxy.logoutListener != null) {
			owner.proxy.logoutListener.onLogout("success");
		}
	}

	public void onFailed(String message, String trace) {
	}
}
