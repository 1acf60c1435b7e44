/*
 * Stand-in for the Facebook Graph API's /me request (outside this project): the profile of the
 * user the token belongs to, or an IOException for a token that is no longer the current one.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class GraphRequest {
	public static JSONObject me(AccessToken token) throws IOException {
		if (token == null || token != AccessToken.getCurrentAccessToken()) {
			throw new IOException("Error validating access token: the session is invalid");
		}
		try {
			// The name is fixed as "Player " plus the id, not the account's own name.
			return new JSONObject().put("id", token.getUserId()).put("name", "Player " + token.getUserId());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
