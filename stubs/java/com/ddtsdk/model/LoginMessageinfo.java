// Stand-in for the dadatu channel SDK's login result (com.ddtsdk.model.LoginMessageinfo).
package com.ddtsdk.model;

public class LoginMessageinfo {
	private final String result;
	private final String msg;
	private final String uid;
	private final String gametoken;
	private final String sessid;

	public LoginMessageinfo(String result, String msg, String uid, String gametoken, String sessid) {
		this.result = result;
		this.msg = msg;
		this.uid = uid;
		this.gametoken = gametoken;
		this.sessid = sessid;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getUid() {
		return uid;
	}

	public String getGametoken() {
		return gametoken;
	}

	public String getSessid() {
		return sessid;
	}
}
