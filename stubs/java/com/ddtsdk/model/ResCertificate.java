// Stand-in for the dadatu channel SDK's real-name certificate answer (com.ddtsdk.model.ResCertificate).
package com.ddtsdk.model;

public class ResCertificate {
	private final int isautonym;
	private final int isnonage;

	public ResCertificate(int isautonym, int isnonage) {
		this.isautonym = isautonym;
		this.isnonage = isnonage;
	}

	public int getIsautonym() {
		return isautonym;
	}

	public int getIsnonage() {
		return isnonage;
	}
}
