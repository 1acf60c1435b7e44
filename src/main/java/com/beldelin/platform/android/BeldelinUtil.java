/*
 * Gathers static helpers that the platform and its channel adapters share: debug logging, manifest
 * meta-data, JSON building and parsing, blocking HTTP requests, device identifiers and addresses,
 * preferences, MD5 and RSA encryption. No state is kept beyond the preference file named by PREFS.
 * openUrl blocks on the network, so on Android it belongs on a worker thread such as ThreadPool,
 * not the main thread. The binding checks read the user held by Beldelin.
 */
package com.beldelin.platform.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

/** Helpers of the platform: logging, meta-data, JSON, HTTP, device facts and hashing. */
public class BeldelinUtil {
	/** The Beldelin servers' RSA public key (X.509, Base64). */
	public static final String RSA_PUBLICK_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgl1OsxT1/KpxtxNFI11uG8ZIHknxu+63Nac0ErPB9n9PxOpEzXSxmCdGe0S1mxPGwlQJAPw1C0FbbLPyBKH7U4aZaN1G7yngTGCTibnbL10blFnuFQWaU+9VnQhoE+w7bKrZ5BT0y6m1YWM9TKgVYPJeyfHQqi2Tdp+CL9N84vwIDAQAB";

	/**
	 * Preference file that holds auto_id; savePrefs instead writes to whatever file name its
	 * caller gives.
	 */
	static final String PREFS = "beldelin";

	public static void logd(String tag, String msg) {
		// String.valueOf makes a null msg print as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	/** The app's meta-data value for key as text, or null when the key is missing. */
	public static String getMetadata(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A missing meta-data bundle and an absent key both give null. Any other value, even a
			// number, passes through String.valueOf, so an integer 5 comes back as "5".
			if (meta == null || meta.get(key) == null) {
				return null;
			}
			return String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Joins entries of the form key":"value into {"key":"value",...}. */
	public static String listToJson(List<String> list) {
		// Each entry is wrapped in quotes, so entries a":"1 and b":"2 give {"a":"1","b":"2"}, and
		// an empty list gives {}. Entries go in as they are, so the caller must already have
		// escaped any quote or backslash inside a value.
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				json.append(",");
			}
			json.append("\"").append(list.get(i)).append("\"");
		}
		return json.append("}").toString();
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * Requests url with params (GET: in the query, POST: as a form) and returns the body. A 404
	 * is a FileNotFoundException; cookie, where not empty, goes with the request.
	 */
	public static String openUrl(String url, String method, Bundle params, String cookie) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			// Each key and value is URL-encoded as UTF-8 and the pairs are joined with &, so a
			// price of 10 becomes price=10. Bundle key order is not fixed, so pair order may vary.
			for (String key : params.keySet()) {
				if (query.length() > 0) {
					query.append("&");
				}
				query.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			// For GET the query is appended, using & when the url already has one: a url ending in
			// ?a=1 plus b=2 ends in ?a=1&b=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s and each read up to 20 s; a timeout surfaces as an
		// IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod(post ? "POST" : "GET");
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		try {
			if (post) {
				// setDoOutput must come before getOutputStream. The form body is the same encoded
				// query that a GET would have put in the url.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws for HTTP error statuses, which is how a 404 becomes
			// FileNotFoundException; other error statuses surface as IOException too.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			// The connection is released whether reading succeeded or threw.
			conn.disconnect();
		}
	}

	/** Whether the logged-in user has a phone number bound (as the server said at login or binding). */
	public static boolean isBindingPhoneForGame() {
		// A null user means nobody is logged in and gives false; an empty phone string counts as
		// unbound.
		return Beldelin.user != null && Beldelin.user.phone.length() > 0;
	}

	/** Whether the logged-in user has a mail address bound (as the server said at login or binding). */
	public static boolean isBindingEmailForGame() {
		return Beldelin.user != null && Beldelin.user.email.length() > 0;
	}

	/** This install's device id: made once and kept in the app's preferences. */
	public static String getAutoId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The first call on an install creates a random UUID and saves it with apply. Later calls
		// read it back from the in-memory preferences even before the write reaches disk. Clearing
		// app data gives a new id.
		String id = prefs.getString("auto_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("auto_id", id).apply();
		}
		return id;
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// The digest covers the UTF-8 bytes, each byte written as two lower-case hex digits,
			// so the result is always 32 characters. The & 0xff mask turns byte -1 into ff rather
			// than a negative number.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every failure, including a missing algorithm, is rethrown as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** RSA-encrypts text with the Base64 public key; the result is Base64. */
	public static String encryptByPublic(String text, String publicKey) {
		try {
			// publicKey must be Base64 without line breaks of an X.509 SubjectPublicKeyInfo, the
			// form that RSA_PUBLICK_KEY has.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
			// PKCS#1 v1.5 padding takes at least 11 bytes, so with a k-byte modulus the text may
			// be at most k minus 11 UTF-8 bytes (117 for a 1024-bit key). Longer text makes
			// doFinal throw, which comes back as IllegalStateException. The random padding makes
			// each call's output differ for the same text.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty string, not null.
			return "";
		}
	}

	public static String getApplicationName(Context context) {
		// loadLabel resolves the label resource, and String.valueOf turns the CharSequence into
		// text.
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** The first hardware address of the device's network interfaces, as aa:bb:..; empty if none. */
	public static String getLocalMacAddress(Context context) {
		try {
			// Interfaces are tried in the order the system lists them, and the first with a
			// non-empty hardware address wins. For example, bytes 0A 1B ... give 0a:1b:...
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = nif.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder text = new StringBuilder();
					for (byte b : mac) {
						// The colon goes before every byte except the first, decided by whether
						// text is still empty.
						text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
					}
					return text.toString();
				}
			}
		} catch (IOException e) {
			logd("BeldelinUtil", e.getMessage());
		}
		return "";
	}

	/** The device's first global IPv6 address; empty if it has none. */
	public static String getLocalIpV6() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Only IPv6 addresses that are neither loopback nor link-local count, so ::1
					// and fe80:: addresses are skipped.
					if (address instanceof Inet6Address && !address.isLoopbackAddress()
							&& !address.isLinkLocalAddress()) {
						String host = address.getHostAddress();
						int zone = host.indexOf('%');
						// getHostAddress may end in a scope suffix after %, so a text like
						// addr%wlan0 is cut back to addr.
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (IOException e) {
			logd("BeldelinUtil", e.getMessage());
		}
		return "";
	}

	public static String getLocalAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void savePrefs(Context context, String prefsName, String key, String value) {
		// Stores one string in the named private preference file; apply writes it in the
		// background.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** Whether the app's process is the one in the foreground. */
	public static boolean isRunForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null. In that case, or when no process is named
		// exactly after the package, the answer is false, so a separate process with a suffixed
		// name does not count.
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
