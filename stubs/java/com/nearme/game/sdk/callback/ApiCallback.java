// Stand-in for the OPPO game center SDK's result callback (com.nearme.game.sdk.callback.ApiCallback).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
	void onSuccess(String result);

	void onFailure(String msg, int code);
}
