// Stand-in for the xiao7 channel SDK's logged-in user (com.smwl.smsdk.bean.SMUserInfo).
package com.smwl.smsdk.bean;

public class SMUserInfo {
	private final String tokenkey;

	public SMUserInfo(String tokenkey) {
		this.tokenkey = tokenkey;
	}

	public String getTokenkey() {
		return tokenkey;
	}
}
