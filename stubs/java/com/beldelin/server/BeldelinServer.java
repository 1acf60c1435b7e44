/*
 * Stand-in for the Beldelin servers (sdk.api, tracking and pay hosts of game.example), which are
 * outside this project. One HTTPS server on port 443 of the address that the hosts file in stubs/
 * gives the host names (127.0.0.1); the build's keystore (javax.net.ssl.trustStore) is its
 * certificate. It keeps its state in memory and computes every answer from the request. Nothing
 * is ever paid unless a test's own call marks an order paid.
 */
package com.beldelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BeldelinServer {
	/** Private half of BeldelinUtil.RSA_PUBLICK_KEY (PKCS#8, Base64). */
	private static final String RSA_PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKCXU6zFPX8qnG3E0UjXW4bxkgeSfG77rc1pzQSs8H2f0/E6kTNdLGYJ0Z7RLWbE8bCVAkA/DULQVtss/IEoftThplo3UbvKeBMYJOJudsvXRuUWe4VBZpT71WdCGgT7DtsqtnkFPTLqbVhYz1MqBVg8l7J8dCqLZN2n4Iv03zi/AgMBAAECgYAqVTndhXEcoKLz3Lo+tWaPQAb6sAbVSssaJxXAccZDl2pLYOD95UXa8COt9f495RTBM8aQIQ7h2gHLbSRy97XXBQFUSZLwFfPdRs0IgJ7s5KYiQlxi2gxc1Q5eenAB8Oucjo4kQxG7IykWliJQgJYsWJFUXgw8udiIyB0H5C0aQQJBAN219Tzr3ZYEg+p7Fe+/7KwNoD+ZnBVTalm/gK+N0GAvEDh48cWyV7hoK2uF3LP9tlHAjITYjnAvLH2aBCZjW+cCQQC5bYAkMmT6e7DsqnYM6y/21z9hAjJWldIeGLGC3N7Svt/WZr2VZkCJ+lynNoP92AXAb3dMiX2MwhIgSnFD1GFpAkAaWZ7c77d1NfIrsxdHWEsbo77w8CPB0Rkps33q33Lti4pk+9LYSTrtusu2SsGRTs0VaEoLG+XJ5YFnKB/oJBTvAkABCoxdp6rJfUhRC+P9zpRGXo8MjGab9dtoL9tPUM4vgMLhAVKvNBPIso8yoSu8kSn3Gqkg1OTPlYdkhwZ7ywWBAkBC/wKWejZIF+HOLcbFbAacDOYWQFdK3XH866hBBS98PpPJG+h/ugY30oQUH9urfvVyV+0PaCzZw7LeT+OSdUkl";

	/** Users by user name ("&lt;id&gt;@guest" or "&lt;channel uid&gt;@&lt;channel&gt;"). */
	public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	/** Orders by order id. */
	public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	/** The last code sent to each phone number or mail address (the log shows each one). */
	public static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** What the tracking and push reports received, each with its "act". */
	public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	/** QQ task awards sent, by "&lt;uid&gt;|&lt;taskid&gt;". */
	public static final Map<String, List<String>> awards = new ConcurrentHashMap<>();

	private static final Map<String, String> unameBySession = new ConcurrentHashMap<>();
	private static final AtomicInteger nextId = new AtomicInteger(100000);
	private static final Random random = new Random();
	private static HttpsServer server;

	private BeldelinServer() {
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("sdk.api.game.example"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		https.start();
		server = https;
	}

	/** Test-only: the servers go away (start() brings them back). */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** A user's record, made empty on first use; a test may set "indulge" before the login. */
	public static Map<String, String> user(String uname) {
		return users.computeIfAbsent(uname, k -> new ConcurrentHashMap<>());
	}

	/** Test-only: the store took the money for this order. */
	public static void markPaid(String orderId, String amount, String coins) {
		Map<String, String> order = orders.get(orderId);
		order.put("paid", "true");
		order.put("pay_amount", amount);
		order.put("pay_coins", coins);
		order.put("history_id", "h" + orderId);
	}

	/** Decrypts what BeldelinUtil.encryptByPublic made. */
	public static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		parse(body.toString(StandardCharsets.UTF_8.name()), params);
		params.put("remote_addr", exchange.getRemoteAddress().getAddress().getHostAddress());
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "application/json";
		String answer;
		try {
			if (host.startsWith("pay.")) {
				answer = pay(path.substring(1), params);
				type = path.startsWith("/web/") ? "text/html" : type;
			} else {
				answer = act(String.valueOf(params.get("act")), params).toString();
			}
		} catch (IllegalArgumentException e) {
			status = 404;
			answer = e.getMessage();
		} catch (JSONException e) {
			status = 500;
			answer = e.getMessage();
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The API and tracking hosts: ?act=... */
	static JSONObject act(String act, Map<String, String> p) throws JSONException, IOException {
		switch (act) {
		case "user.guestlogin": {
			String uname = users.entrySet().stream()
					.filter(e -> p.get("device_id").equals(e.getValue().get("device_id")) && "guest".equals(e.getValue().get("channel")))
					.map(Map.Entry::getKey).findFirst().orElseGet(() -> "G" + nextId.incrementAndGet() + "@guest");
			Map<String, String> user = user(uname);
			user.putIfAbsent("device_id", p.get("device_id"));
			user.put("channel", "guest");
			return ok(login(uname, user, "{}"));
		}
		case "user.thirdpartylogin": {
			if (p.get("checkSign") != null) {
				// A channel's check before its SDK login: the sign over its check string.
				return ok(new JSONObject().put("sign", md5(p.get("checkSign") + p.get("suffix"))));
			}
			JSONObject data;
			try {
				data = new JSONObject(p.get("data"));
			} catch (JSONException | NullPointerException e) {
				return fail(1, "bad login data");
			}
			String uid = data.optString("uid", data.optString("sid", data.optString("openid", data.optString("username"))));
			if (uid.isEmpty() && "xiao7".equals(p.get("channel"))) {
				// xiao7 sends only its SDK token, whose part before '.' names the user
				uid = data.optString("token").split("\\.")[0];
			}
			if (uid.isEmpty() || p.get("channel") == null) {
				return fail(2, "channel user unknown");
			}
			String uname = uid + "@" + p.get("channel");
			Map<String, String> user = user(uname);
			user.put("channel", p.get("channel"));
			user.putIfAbsent("indulge", "3");
			data.put("indulge", user.get("indulge"));
			JSONObject retData = login(uname, user, data.toString());
			retData.put("sign", md5(uname + retData.getString("klsso")));
			return ok(retData);
		}
		case "order.create": {
			String uname = sessionUser(p);
			if (uname == null) {
				return fail(1001, "please login first");
			}
			String orderId = "BD" + nextId.incrementAndGet();
			Map<String, String> order = new ConcurrentHashMap<>();
			for (String key : new String[] { "server_id", "channel", "ext", "goods_id", "cp_order_id", "product_id" }) {
				order.put(key, String.valueOf(p.get(key)));
			}
			order.put("user_id", users.get(uname).get("uid"));
			order.put("uname", uname);
			orders.put(orderId, order);
			JSONObject retData = new JSONObject().put("order_id", orderId)
					.put("sign", md5(orderId + order.get("user_id") + order.get("channel") + order.get("ext")));
			if ("xiao7".equals(order.get("channel"))) {
				// xiao7's pay carries the order back in extends_info_data and a sign over its pay values
				retData.put("extends_info_data", orderId).put("sign1", md5(order.get("ext") + orderId));
			}
			return ok(retData);
		}
		case "order.query": {
			Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
			if (order == null || !order.get("uname").equals(sessionUser(p))) {
				return fail(1002, "no such order");
			}
			JSONObject retData = new JSONObject().put("order_id", p.get("order_id"))
					.put("paid", "true".equals(order.get("paid")));
			for (String key : new String[] { "pay_amount", "pay_coins", "history_id" }) {
				retData.put(key, order.get(key));
			}
			return ok(retData);
		}
		case "user.mobilecode":
		case "user.emailcode": {
			String uname = sessionUser(p);
			String to = p.get(act.equals("user.mobilecode") ? "phone" : "email");
			if (uname == null) {
				return fail(1001, "please login first");
			}
			if (to == null || to.isEmpty()) {
				return fail(1003, "no phone number or mail address");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(to, code);
			System.out.println("BeldelinServer: code " + code + " sent to " + to);
			return ok(new JSONObject().put("to", to));
		}
		case "user.bindmobile":
		case "user.bindemail": {
			String uname = sessionUser(p);
			String key = act.equals("user.bindmobile") ? "phone" : "email";
			String to = String.valueOf(p.get(key));
			if (uname == null) {
				return fail(1001, "please login first");
			}
			if (!String.valueOf(p.get("code")).equals(codes.get(to))) {
				return fail(1004, "wrong code");
			}
			codes.remove(to);
			users.get(uname).put(key, to);
			return ok(new JSONObject().put(key, to));
		}
		case "user.usercode": {
			String uname = sessionUser(p);
			if (uname == null) {
				return fail(1001, "please login first");
			}
			return ok(new JSONObject().put("usercode", users.get(uname).computeIfAbsent("usercode",
					k -> String.valueOf(100000000 + random.nextInt(900000000)))));
		}
		case "user.inheritpwd": {
			String uname = sessionUser(p);
			if (uname == null) {
				return fail(1001, "please login first");
			}
			Map<String, String> user = users.get(uname);
			if (!String.valueOf(p.get("usercode")).equals(user.get("usercode"))) {
				return fail(1005, "not your user code");
			}
			String password = UUID.randomUUID().toString().substring(0, 8);
			user.put("inherit_pwd", password);
			return ok(new JSONObject().put("password", password));
		}
		case "user.inheritlogin": {
			String uname = users.entrySet().stream()
					.filter(e -> String.valueOf(p.get("usercode")).equals(e.getValue().get("usercode"))
							&& String.valueOf(p.get("password")).equals(e.getValue().get("inherit_pwd")))
					.map(Map.Entry::getKey).findFirst().orElse(null);
			if (uname == null) {
				return fail(1006, "wrong user code or password");
			}
			return ok(login(uname, users.get(uname), "{}"));
		}
		case "info.ipsearch": {
			InetAddress caller = InetAddress.getByName(p.get("remote_addr"));
			boolean local = caller.isLoopbackAddress() || caller.isSiteLocalAddress();
			return new JSONObject().put("retcode", 0).put("retmsg", "success").put("data", new JSONObject()
					.put("ip", caller.getHostAddress()).put("country", local ? "ZZ" : "")
					.put("province", local ? "local network" : "").put("city", local ? caller.getHostName() : ""));
		}
		case "info.report":
			try {
				p.put("deviceId", decrypt(p.get("deviceId")));
			} catch (Exception e) {
				return fail(3, "deviceId not decryptable");
			}
			// fall through: recorded like the others
		case "info.action":
		case "push.report":
			p.put("act", act);
			reports.add(p);
			return ok(new JSONObject());
		default:
			throw new IllegalArgumentException("unknown act " + act);
		}
	}

	/** The pay host: paths below https://pay.game.example/. */
	static String pay(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "web/pay.php": {
			Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
			return "<html><body>Order " + p.get("order_id") + ": "
					+ (order != null && "true".equals(order.get("paid")) ? "paid" : "not paid") + "</body></html>";
		}
		case "web/user.php": {
			String uname = sessionUser(p);
			if (uname == null) {
				return "<html><body>please login first</body></html>";
			}
			Map<String, String> user = users.get(uname);
			return "<html><body>" + uname + " (" + user.get("uid") + ") phone: " + user.getOrDefault("phone", "-")
					+ " email: " + user.getOrDefault("email", "-") + "</body></html>";
		}
		case "onestore/payinterface.php": {
			// The store purchase names the order in gameUserId ("<order_id>___<product id>"); it is kept, not paid.
			JSONObject purchase = new JSONObject(String.valueOf(p.get("purchase_data")));
			String orderId = purchase.optString("gameUserId").split("___")[0];
			Map<String, String> order = orders.get(orderId);
			if (order == null) {
				return fail(1002, "no such order").toString();
			}
			order.put("store_purchase", purchase.toString());
			return ok(new JSONObject().put("order_id", orderId)).toString();
		}
		case "qq/award.php": {
			// cmd 1 lists the task's awards the user has had; cmd 2 sends awardids, none of them had before.
			String uid = String.valueOf(p.get("uid"));
			if (users.values().stream().noneMatch(u -> uid.equals(u.get("uid")))) {
				return fail(1001, "please login first").toString();
			}
			List<String> had = awards.computeIfAbsent(uid + "|" + p.get("taskid"), k -> new CopyOnWriteArrayList<>());
			if ("2".equals(p.get("cmd"))) {
				List<String> ids = java.util.Arrays.asList(String.valueOf(p.get("awardids")).split(","));
				for (String id : ids) {
					if (had.contains(id)) {
						return fail(1003, "award " + id + " already sent").toString();
					}
				}
				had.addAll(ids);
			}
			return ok(new JSONObject().put("taskid", p.get("taskid")).put("awardids", String.join(",", had))).toString();
		}
		default:
			throw new IllegalArgumentException("unknown path " + path);
		}
	}

	/** The user name of the request's klsso session; null without one. */
	private static String sessionUser(Map<String, String> p) {
		return unameBySession.get(String.valueOf(p.get("klsso")));
	}

	/** Opens a session for the user; retdata of a login. */
	private static JSONObject login(String uname, Map<String, String> user, String thirdPartyData) throws JSONException {
		user.putIfAbsent("uid", String.valueOf(nextId.incrementAndGet()));
		String klsso = UUID.randomUUID().toString().replace("-", "");
		unameBySession.put(klsso, uname);
		boolean minor = user.containsKey("indulge") && !"3".equals(user.get("indulge"));
		return new JSONObject().put("uid", user.get("uid")).put("uname", uname).put("klsso", klsso)
				.put("thirdparty_data", thirdPartyData).put("indulge_time", minor ? 90 : 0)
				.put("phone", user.getOrDefault("phone", "")).put("email", user.getOrDefault("email", ""));
	}

	static JSONObject ok(JSONObject retData) throws JSONException {
		return new JSONObject().put("retcode", 0).put("retmsg", "success").put("retdata", retData);
	}

	static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("retcode", code).put("retmsg", msg);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
