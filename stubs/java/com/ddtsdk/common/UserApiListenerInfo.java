// Stand-in for the dadatu channel SDK's user event listener base (com.ddtsdk.common.UserApiListenerInfo).
package com.ddtsdk.common;

public class UserApiListenerInfo {
	public void onLogout(Object msg) {
	}
}
