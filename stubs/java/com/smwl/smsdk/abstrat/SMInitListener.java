// Stand-in for the xiao7 channel SDK's init listener base (com.smwl.smsdk.abstrat.SMInitListener).
package com.smwl.smsdk.abstrat;

public abstract class SMInitListener {
	public abstract void onSuccess();

	public abstract void onFail(String error);
}
