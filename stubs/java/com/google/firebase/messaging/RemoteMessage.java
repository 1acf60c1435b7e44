/*
 * Stand-in for Firebase Cloud Messaging's message (outside this project): the sender and the
 * message's data pairs. Data messages carry no message type.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;

	public RemoteMessage(String from, Map<String, String> data) {
		this.from = from;
		this.data = data;
	}

	public String getFrom() {
		return from;
	}

	public String getMessageType() {
		return null;
	}

	public Map<String, String> getData() {
		return data;
	}
}
