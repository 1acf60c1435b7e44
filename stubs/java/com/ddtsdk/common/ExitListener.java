// Stand-in for the dadatu channel SDK's exit listener (com.ddtsdk.common.ExitListener).
package com.ddtsdk.common;

public interface ExitListener {
	void ExitSuccess(String msg);

	void fail(String msg);
}
