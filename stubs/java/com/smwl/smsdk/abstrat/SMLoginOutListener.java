// Stand-in for the xiao7 channel SDK's exit listener (com.smwl.smsdk.abstrat.SMLoginOutListener).
package com.smwl.smsdk.abstrat;

public interface SMLoginOutListener {
	void loginOutSuccess();

	void loginOutFail(String error);

	void loginOutCancel();
}
