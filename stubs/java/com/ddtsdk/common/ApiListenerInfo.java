// Stand-in for the dadatu channel SDK's result listener base (com.ddtsdk.common.ApiListenerInfo).
package com.ddtsdk.common;

public class ApiListenerInfo {
	public void onSuccess(Object obj) {
	}
}
