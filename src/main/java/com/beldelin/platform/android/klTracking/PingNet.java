/*
 * Resolves the host, runs ping with the entity's count and timeout, and appends the output to the
 * entity. Errors are logged, and the same entity is returned either way.
 */
package com.beldelin.platform.android.klTracking;

import com.beldelin.platform.android.BeldelinUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the system's ping for an entity's host and reads time and TTL from its output. */
public class PingNet {
	private static final Pattern REPLY = Pattern.compile("ttl=(\\d+) time=([0-9.]+)");

	public static PingNetEntity ping(PingNetEntity entity) {
		try {
			String address = InetAddress.getByName(entity.host).getHostAddress();
			// -W takes seconds, so the milliseconds are divided by 1000: a pingWaitTime of 1500
			// becomes 1.500. Locale.US keeps the decimal separator a dot.
			Process process = new ProcessBuilder("ping", "-c", String.valueOf(entity.pingCount), "-W",
					String.format(Locale.US, "%.3f", entity.pingWaitTime / 1000.0), address).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null;) {
				entity.resultBuffer.append(line).append("\n");
				Matcher reply = REPLY.matcher(line);
				// A line such as "... ttl=57 time=12.3 ms" gives a TTL of 57 and a time of 12.3.
				// The isEmpty check keeps the first reply and ignores later ones.
				if (reply.find() && entity.pingTime.isEmpty()) {
					entity.pingTTL = reply.group(1);
					entity.pingTime = reply.group(2);
				}
			}
			process.waitFor();
		} catch (IOException e) {
			BeldelinUtil.logd(BeldelinTrackingUtills.TAG, "ping " + entity.host + ": " + e);
		} catch (InterruptedException e) {
			// An interrupt restores the thread's flag and returns whatever output had been read so
			// far.
			Thread.currentThread().interrupt();
		}
		return entity;
	}
}
