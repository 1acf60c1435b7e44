/*
 * Wraps a server answer's data as unchanging text; callers parse it themselves when needed.
 */
package com.beldelin.platform.android;

/** The data part (retdata) of a Beldelin server answer, as JSON text. */
public class BeldelinDataEntity {
	private final String data;

	public BeldelinDataEntity(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
