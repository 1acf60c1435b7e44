/*
 * Builds an account from a login answer's retdata, reading each field with a default, so a missing
 * field becomes empty text or 0 rather than an error.
 */
package com.beldelin.platform.android;

import org.json.JSONObject;

/**
 * The Beldelin account a login answers with: user id, user name, the KLSSO session, the channel's
 * data as the server checked it, and the play time left to a minor.
 */
public class BeldelinEntity {
	private final String userId;
	private final String uname;
	private final String klsso;
	private final String thirdPartyData;
	private final int indulgeTime;
	/** The phone number and mail address bound to the account; empty when none. */
	String phone;
	/**
	 * Not final, unlike the fields above, because Beldelin.bind writes the new phone or email here
	 * after a successful bind.
	 */
	String email;

	BeldelinEntity(JSONObject retData) {
		userId = retData.optString("uid");
		uname = retData.optString("uname");
		klsso = retData.optString("klsso");
		thirdPartyData = retData.optString("thirdparty_data");
		indulgeTime = retData.optInt("indulge_time");
		phone = retData.optString("phone");
		email = retData.optString("email");
	}

	public String getUserId() {
		return userId;
	}

	public String getUname() {
		return uname;
	}

	public String getKLSSO() {
		return klsso;
	}

	public String getThirdPartyData() {
		return thirdPartyData;
	}

	public int getIndulgeTime() {
		return indulgeTime;
	}
}
