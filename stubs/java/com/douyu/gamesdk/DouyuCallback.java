// Stand-in for the Douyu game SDK's result callback (com.douyu.gamesdk.DouyuCallback).
package com.douyu.gamesdk;

public interface DouyuCallback {
	void onSuccess(DouyuSdkParams params);

	void onError(String code, String message);
}
