/*
 * Input and result of one PingNet.ping call; ping fills the buffer, pingTime and pingTTL in place.
 */
package com.beldelin.platform.android.klTracking;

/**
 * One ping: the host, how many echoes, how long to wait (ms), the ping tool's output, and the
 * measured time and TTL (empty when no answer came).
 */
public class PingNetEntity {
	String host;
	int pingCount;
	int pingWaitTime;
	/**
	 * Supplied by the caller and appended to, so the output lands in a buffer the caller already
	 * holds.
	 */
	StringBuffer resultBuffer;
	String pingTime = "";
	String pingTTL = "";

	public PingNetEntity(String host, int pingCount, int pingWaitTime, StringBuffer resultBuffer) {
		this.host = host;
		this.pingCount = pingCount;
		this.pingWaitTime = pingWaitTime;
		this.resultBuffer = resultBuffer;
	}

	public String getPingTime() {
		return pingTime;
	}

	public String getPingTTL() {
		return pingTTL;
	}
}
