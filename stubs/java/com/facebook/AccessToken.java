/*
 * Stand-in for the Facebook SDK's access token (outside this project): a login of the Facebook
 * user (the user's id, the app's id), the current one kept until logout.
 */
package com.facebook;

public final class AccessToken {
	/**
	 * Kept in memory only; the Facebook SDK also persists the current token.
	 */
	private static AccessToken current;

	private final String applicationId;
	private final String userId;

	public AccessToken(String applicationId, String userId) {
		this.applicationId = applicationId;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}
}
