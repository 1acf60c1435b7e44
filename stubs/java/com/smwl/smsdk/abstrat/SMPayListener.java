// Stand-in for the xiao7 channel SDK's pay listener base (com.smwl.smsdk.abstrat.SMPayListener).
package com.smwl.smsdk.abstrat;

public abstract class SMPayListener {
	public abstract void onPayFailed(Object msg);

	public abstract void onPaySuccess(Object msg);

	public abstract void onPayCancell(Object msg);
}
