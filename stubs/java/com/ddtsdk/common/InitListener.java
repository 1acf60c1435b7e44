// Stand-in for the dadatu channel SDK's init result listener (com.ddtsdk.common.InitListener).
package com.ddtsdk.common;

public interface InitListener {
	void Success(String msg);

	void fail(String msg);
}
