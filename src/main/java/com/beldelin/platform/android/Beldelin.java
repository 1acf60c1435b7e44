/*
 * Holds the SDK's shared static state and turns each platform action into a call to the Beldelin
 * API. Every server call goes through serverRequest, which posts to the sdk.api host on a
 * ThreadPool worker, parses retcode, retmsg and retdata, and hands them back on the main thread.
 * loginRequest stores the answered account in user, and that account's KLSSO signs the later
 * calls. Purchases need a fixed order: prepareSingleChannelPurchase keeps the mark and listener,
 * getOrder creates the order and uses up payOrderExt, then the pay page or the Play store runs,
 * and queryOrder or purchaseClose ends it. Product id, location and language come from the proxy's
 * meta-data.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.beldelin.platform.android.common.ThreadPool;
import com.beldelin.platform.android.facebook.BeldelinFbSdk;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static facade of the Beldelin platform: the listener interfaces its callers implement, the
 * current user, server id, product id, location and language, and the calls to the Beldelin
 * servers. Server calls run on {@link ThreadPool}; login and order results come back on the main
 * thread, {@link #asyncRequest} answers on its worker thread.
 */
public class Beldelin {

	public interface initCallback {
		void onComplete(int retCode, Object retMsg);
	}

	public interface LoginListener {
		void onComplete(int retCode, String retMsg, BeldelinEntity entity);
	}

	public interface RegistListener {
		void onComplete(int retCode, String retMsg, BeldelinEntity entity);
	}

	public interface LogoutListener {
		void onLogout(Object msg);
	}

	public interface PurchaseListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface PurchaseDialogListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface GetOrderListener {
		void onComplete(int retCode, String retMsg, BeldelinDataEntity data);
	}

	public interface DialogListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface ExitCallback {
		void onComplete();

		void onNodialog();
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);
	}

	public interface RequestDataListener {
		void onComplete(int retCode, String retMsg, BeldelinDataEntity data);
	}

	public interface GetUserCodeListener {
		void onComplete(int retCode, String retMsg, Bitmap bitmap);
	}

	/** A Facebook game request: onSuccess gets request_recipients (ids) and requst_id. */
	public interface FbInviteListener {
		void onSuccess(Bundle values);

		void onError(String error);

		void onCancel();
	}

	/** Gives the channel SDK a picture of the game's screen (QQYsdk.setCapturer). */
	public interface TencentCapturer {
		Bitmap capture();
	}

	/** Code a listener gets when the server cannot be reached. */
	static final int NETWORK_ERROR = -102;

	/**
	 * The logged-in account. When it is null, every klsso parameter sent to the server is empty
	 * text.
	 */
	static BeldelinEntity user;
	/**
	 * Set through BeldelinProxy.setBeldelinServerId and sent as server_id with each order; it
	 * stays empty until then.
	 */
	static String serverId = "";
	/**
	 * Cached on first read. Setting it to null makes the next getLocation read meta-data again.
	 */
	static String location;
	static String lang;
	/**
	 * Set by BeldelinProxy.setIndulgeTime and reset to 0 by logout.
	 */
	static int indulgeTime;
	/**
	 * Holds extra fields for the next order only: getOrder sends them and then replaces the list
	 * with an empty one.
	 */
	static List<String> payOrderExt = new ArrayList<String>();
	/**
	 * getOrder never clears this, so the same mark goes with every later order until
	 * prepareSingleChannelPurchase sets another.
	 */
	static String cpOrderId = "";
	/**
	 * Answered by purchaseClose. It stays set after a purchase ends, so every further
	 * purchaseClose reaches the same listener until it is replaced.
	 */
	static PurchaseDialogListener purchaseDialogListener;

	public static String getDomain() {
		return "game.example";
	}

	static String getApiUrl(String act) {
		return "https://sdk.api." + getDomain() + "/?act=" + act;
	}

	public static String getPayInterfaceUrl(String path) {
		return "https://pay." + getDomain() + "/" + path;
	}

	/**
	 * String.valueOf turns a missing key into the text "null", so only a value whose text is
	 * exactly "true" enables debug.
	 */
	public static boolean isDebug() {
		return "true".equals(String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin.debug")));
	}

	/**
	 * A missing key gives the text "null" here, not null, and that text is what logins and orders
	 * send.
	 */
	public static String getProductId() {
		return String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin.productId"));
	}

	public static String getServerId() {
		return serverId;
	}

	public static String getLocation() {
		// Read lazily, so a setLocation made before the first call wins over meta-data. A missing
		// key is cached as the text "null".
		if (location == null) {
			location = String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin.location"));
		}
		return location;
	}

	public static void setLocation(String loc) {
		location = loc;
	}

	public static String getLang() {
		if (lang == null) {
			Object metaLang = BeldelinProxy.getInstance().getMetaData().get("Beldelin.lang");
			// Falls back to the device's default locale language, such as "en", only when
			// meta-data has no lang key.
			lang = metaLang == null ? Locale.getDefault().getLanguage() : String.valueOf(metaLang);
		}
		return lang;
	}

	public static void setLang(String language) {
		lang = language;
	}

	public static String getSystemLang(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getSystemLocation(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static int getIndulgeTime() {
		return indulgeTime;
	}

	public static boolean isLogin() {
		return user != null;
	}

	/**
	 * Returns empty text rather than null when logged out, so the value can go straight into
	 * request parameters.
	 */
	public static String getUserId() {
		return user == null ? "" : user.getUserId();
	}

	public static String getUname() {
		return user == null ? "" : user.getUname();
	}

	static String getKLSSO() {
		return user == null ? "" : user.getKLSSO();
	}

	/** Clears the current user and tells the game's logout listener. */
	public static void logout(Activity activity) {
		// Only local state is cleared; no server call is made here.
		user = null;
		indulgeTime = 0;
		BeldelinProxy proxy = BeldelinProxy.getInstance();
		if (proxy.logoutListener != null) {
			proxy.logoutListener.onLogout("logout");
		}
	}

	/** The platform's own login: the device's account, made by the server on first use. */
	public static void appLogin(Activity activity, LoginListener listener) {
		deviceLogin(activity, "", listener);
	}

	/** Quick play under the given game key; the same device gets the same account. */
	public static void autoPlay(Activity activity, String key, LoginListener listener) {
		deviceLogin(activity, key, listener);
	}

	/**
	 * appLogin and autoPlay differ only in key: empty for the platform's own account, the game key
	 * for quick play. Both become user.guestlogin with the device id from baseParams.
	 */
	private static void deviceLogin(Activity activity, String key, LoginListener listener) {
		Bundle params = baseParams(activity);
		params.putString("key", key);
		loginRequest("user.guestlogin", params, regist(listener));
	}

	/** The game's login listener as the RegistListener that {@link #loginRequest} answers. */
	private static RegistListener regist(final LoginListener listener) {
		// Both interfaces have the same callback shape, so this only forwards. The listener is
		// called without a null check.
		return new RegistListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				listener.onComplete(retCode, retMsg, entity);
			}
		};
	}

	/**
	 * Logs in the channel user that the channel's data describes. The server checks the data,
	 * creates or finds the user and answers with the Beldelin account.
	 */
	public static void thirdPartyLogin(Activity activity, String data, String channel, boolean debug,
			RegistListener listener) {
		Bundle params = baseParams(activity);
		params.putString("channel", channel);
		params.putString("data", data);
		// Sent as the text "true" or "false".
		params.putString("debug", String.valueOf(debug));
		loginRequest("user.thirdpartylogin", params, listener);
	}

	private static void loginRequest(String act, Bundle params, final RegistListener listener) {
		serverRequest(act, params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				BeldelinEntity entity = null;
				// Only a success replaces user. A failed login leaves any earlier account in place
				// and passes a null entity.
				if (retCode == 0) {
					entity = new BeldelinEntity(retData);
					user = entity;
				}
				listener.onComplete(retCode, retMsg, entity);
			}
		});
	}

	/**
	 * Keeps the listener that {@link #purchaseClose} calls and the game's order mark for the next
	 * {@link #getOrder}.
	 */
	public static void prepareSingleChannelPurchase(Activity activity, String cpOrderId,
			PurchaseDialogListener listener) {
		// Stored statically, so a second purchase started before the first ends overwrites both
		// the mark and the listener.
		Beldelin.cpOrderId = cpOrderId;
		purchaseDialogListener = listener;
	}

	/** Extra order fields, each in the form key":"value, sent with the next order. */
	public static void setPayOrderExt(List<String> ext) {
		payOrderExt = ext;
	}

	/** Ends the purchase that {@link #prepareSingleChannelPurchase} started. */
	public static void purchaseClose(int retCode, String retMsg) {
		if (purchaseDialogListener != null) {
			purchaseDialogListener.onComplete(retCode, retMsg);
		}
	}

	/** Asks the server for a new order of the logged-in user; the order's JSON comes back. */
	public static void getOrder(String channel, final GetOrderListener listener) {
		Bundle params = new Bundle();
		// When no one is logged in, getKLSSO is empty and the order request goes out without a
		// session.
		params.putString("klsso", getKLSSO());
		params.putString("product_id", getProductId());
		params.putString("server_id", serverId);
		params.putString("channel", channel);
		// goods_id comes from BeldelinProxy.goodsID, so the seven-argument proxy purchase or
		// googlePlayPurchase must set it before this call.
		params.putString("goods_id", BeldelinProxy.goodsID);
		params.putString("cp_order_id", cpOrderId);
		// The fields are serialised before the reset, so this order gets them and the next order
		// starts from an empty list, even if this request fails.
		params.putString("ext", BeldelinUtil.listToJson(payOrderExt));
		payOrderExt = new ArrayList<String>();
		serverRequest("order.create", params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				// The whole retdata object is passed on as JSON text. The data is null when the
				// request failed or the answer had no retdata.
				listener.onComplete(retCode, retMsg,
						retData == null ? null : new BeldelinDataEntity(retData.toString()));
			}
		});
	}

	/**
	 * The platform's web purchase: a new order paid on the pay page. When the page closes the
	 * server says whether the order was paid; the game's purchase listener then gets the payment
	 * ({"data":{pay_amount, pay_coins, history_id, ...}}).
	 */
	public static void purchase(final Activity activity, String mark, final PurchaseDialogListener listener) {
		// Runs before getOrder because getOrder reads cpOrderId when it builds the order.
		prepareSingleChannelPurchase(activity, mark, listener);
		getOrder("beldelin", new GetOrderListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinDataEntity data) {
				if (retCode != 0) {
					listener.onComplete(retCode, retMsg);
					return;
				}
				final String orderId;
				try {
					// An order without order_id is reported to the listener as code -1 instead of
					// throwing.
					orderId = BeldelinUtil.parseJson(data.getData()).getString("order_id");
				} catch (JSONException e) {
					listener.onComplete(-1, "bad order: " + e.getMessage());
					return;
				}
				String url = getPayInterfaceUrl("web/pay.php") + "?order_id=" + orderId + "&klsso=" + getKLSSO();
				new BeldeLinLoginDialog(activity, url).showWeb(new DialogListener() {
					@Override
					public void onComplete(int code, String msg) {
						// The dialog's own code is ignored. Whether the page was paid or just
						// closed, only the server's order.query decides the result.
						queryOrder(orderId, listener);
					}
				});
			}
		});
	}

	private static void queryOrder(final String orderId, final PurchaseDialogListener listener) {
		Bundle params = new Bundle();
		params.putString("klsso", getKLSSO());
		params.putString("order_id", orderId);
		serverRequest("order.query", params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				// Success needs paid to be true in retdata. A success code with paid missing or
				// false becomes -1 "purchase not paid".
				if (retCode == 0 && retData.optBoolean("paid")) {
					BeldelinProxy proxy = BeldelinProxy.getInstance();
					if (proxy.purchaseListener != null) {
						// The game-wide purchase listener hears first, with retdata wrapped as
						// {"data":...}, and the caller's listener hears after it.
						proxy.purchaseListener.onComplete(0, "{\"data\":" + retData + "}");
					}
					listener.onComplete(0, "purchase success");
				} else {
					// A server or network failure passes its own code and message through
					// unchanged.
					listener.onComplete(retCode == 0 ? -1 : retCode, retCode == 0 ? "purchase not paid" : retMsg);
				}
			}
		});
	}

	/**
	 * Buys sku in the Play store for a new "google" order of the purchase that
	 * {@link #prepareSingleChannelPurchase} started; {@link #purchaseClose} gets the store's answer.
	 * The bought item stays with the player until it is consumed (see GooglePlaySdk.getPromotions).
	 */
	public static void googlePlayPurchase(final Activity activity, final String sku) {
		// Set before getOrder because getOrder reads goodsID as goods_id.
		BeldelinProxy.goodsID = sku;
		getOrder("google", new GetOrderListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinDataEntity data) {
				if (retCode != 0) {
					purchaseClose(retCode, retMsg);
					return;
				}
				String orderId;
				try {
					orderId = BeldelinUtil.parseJson(data.getData()).getString("order_id");
				} catch (JSONException e) {
					purchaseClose(-1, "bad order: " + e.getMessage());
					return;
				}
				// The server's order id goes to the store together with the sku. Every store
				// outcome, success or not, ends in purchaseClose with the store's code and
				// message.
				GooglePlaySdk.getInstance().purchase(activity, sku, orderId, new GooglePlaySdk.FinishedListener<Purchase>() {
					@Override
					public void onFinished(int code, String msg, Purchase purchase) {
						purchaseClose(code, msg);
					}
				});
			}
		});
	}

	/** Shows the logged-in user's page of the platform; the listener hears when it closes. */
	public static void showUserCenter(Activity activity, DialogListener listener) {
		new BeldeLinLoginDialog(activity, getPayInterfaceUrl("web/user.php") + "?klsso=" + getKLSSO()).showWeb(listener);
	}

	/** Has the server send a code to the phone, for {@link #bindMobilephone}. */
	public static void getMobileCode(Activity activity, String phone, DialogListener listener) {
		sendCode("user.mobilecode", "phone", phone, listener);
	}

	/** Has the server mail a code to the address, for {@link #bindEmail}. */
	public static void getEmailCode(String email, DialogListener listener) {
		sendCode("user.emailcode", "email", email, listener);
	}

	/** Binds the phone to the logged-in user with the code the server sent to it. */
	public static void bindMobilephone(String phone, String code, DialogListener listener) {
		bind("user.bindmobile", "phone", phone, code, listener);
	}

	/** Binds the mail address to the logged-in user with the code the server sent to it. */
	public static void bindEmail(String email, String code, DialogListener listener) {
		bind("user.bindemail", "email", email, code, listener);
	}

	private static void sendCode(String act, String key, String to, final DialogListener listener) {
		Bundle params = new Bundle();
		params.putString("klsso", getKLSSO());
		params.putString(key, to);
		serverRequest(act, params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				listener.onComplete(retCode, retMsg);
			}
		});
	}

	/**
	 * key picks both the request field and, on success, which user field gets updated.
	 */
	private static void bind(String act, final String key, String to, String code, final DialogListener listener) {
		Bundle params = new Bundle();
		params.putString("klsso", getKLSSO());
		params.putString(key, to);
		params.putString("code", code);
		serverRequest(act, params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				// The bound value is taken from the server's answer, not from the argument, and is
				// copied into the current user only on success.
				if (retCode == 0 && user != null) {
					// Only "phone" is told apart; any other key updates email.
					if (key.equals("phone")) {
						user.phone = retData.optString(key);
					} else {
						user.email = retData.optString(key);
					}
				}
				listener.onComplete(retCode, retMsg);
			}
		});
	}

	/** The logged-in user's code (the message) drawn into a bitmap, to show for an account move. */
	public static void getUserCode(Activity activity, final GetUserCodeListener listener) {
		Bundle params = new Bundle();
		params.putString("klsso", getKLSSO());
		serverRequest("user.usercode", params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				if (retCode != 0) {
					listener.onComplete(retCode, retMsg, null);
					return;
				}
				String code = retData.optString("usercode");
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(48);
				paint.setColor(Color.BLACK);
				// The width is the measured text width plus a 20-pixel margin on each side, and
				// the height of 80 holds 48-pixel text with its baseline at 56. Example: text 200
				// pixels wide gives a 240 by 80 bitmap.
				Bitmap bitmap = Bitmap.createBitmap(40 + (int) paint.measureText(code), 80, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Filled white first because a new ARGB_8888 bitmap starts fully transparent.
				canvas.drawColor(Color.WHITE);
				canvas.drawText(code, 20, 56, paint);
				// The code is also passed as the message, so callers get it as text as well.
				listener.onComplete(0, code, bitmap);
			}
		});
	}

	/** The server's inheritance password for the logged-in user's code; data is the password. */
	public static void getInheritPwd(Activity activity, String usercode, final RequestDataListener listener) {
		Bundle params = new Bundle();
		params.putString("klsso", getKLSSO());
		params.putString("usercode", usercode);
		serverRequest("user.inheritpwd", params, new ResultHandler() {
			@Override
			public void onResult(int retCode, String retMsg, JSONObject retData) {
				listener.onComplete(retCode, retMsg,
						retData == null ? null : new BeldelinDataEntity(retData.optString("password")));
			}
		});
	}

	/** Logs in as the user whose code and inheritance password these are (an account move). */
	public static void setInheritByPwd(Activity activity, String password, String usercode,
			LoginListener listener) {
		Bundle params = baseParams(activity);
		params.putString("usercode", usercode);
		params.putString("password", password);
		// On success loginRequest makes the moved account the current user.
		loginRequest("user.inheritlogin", params, regist(listener));
	}

	public static void facebookPublishFeed(Activity activity, String title, String desc, String link,
			String picture, DialogListener listener) {
		BeldelinFbSdk.instance(activity).publishFeed(title, desc, link, picture, listener);
	}

	public static void facebookSendRequest(Activity activity, String message, String title, FbInviteListener listener) {
		BeldelinFbSdk.instance(activity).sendRequest(message, title, listener);
	}

	public static void facebookGetUserInfos(Activity activity, RequestListener listener) {
		BeldelinFbSdk.instance(activity).getUserInfos(listener);
	}

	public static void facebookLogout(Activity activity) {
		BeldelinFbSdk.instance(activity).logout();
	}

	/** Requests url off the main thread; the listener hears the body or the failure there. */
	public static void asyncRequest(final String url, final Bundle params, final String method,
			final RequestListener listener) {
		// Unlike serverRequest, the listener here runs on the worker thread, so it must not touch
		// views directly.
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// MalformedURLException and FileNotFoundException are both IOExceptions, so
					// they are caught first to reach their own callbacks.
					listener.onComplete(BeldelinUtil.openUrl(url, method, params, ""));
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		});
	}

	/**
	 * These fields go with every login, and lang and location may come from meta-data defaults.
	 */
	static Bundle baseParams(Context context) {
		Bundle params = new Bundle();
		params.putString("product_id", getProductId());
		params.putString("device_id", BeldelinUtil.getAutoId(context));
		params.putString("lang", getLang());
		params.putString("location", getLocation());
		return params;
	}

	interface ResultHandler {
		void onResult(int retCode, String retMsg, JSONObject retData);
	}

	/**
	 * Posts act to the Beldelin API server and hands retcode, retmsg and retdata to the handler on
	 * the main thread. A failed request is {@link #NETWORK_ERROR}.
	 */
	static void serverRequest(final String act, final Bundle params, final ResultHandler handler) {
		// Bound to the main looper whatever thread calls this, so results always reach the main
		// thread.
		final Handler main = new Handler(Looper.getMainLooper());
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				int code;
				String msg;
				JSONObject data = null;
				try {
					// An answer that is not JSON or lacks retcode raises JSONException and is
					// reported with the same NETWORK_ERROR code as a transport failure.
					JSONObject json = new JSONObject(BeldelinUtil.openUrl(getApiUrl(act), "POST", params, ""));
					code = json.getInt("retcode");
					msg = json.optString("retmsg");
					// retData is null when the answer lacks retdata and on every failure.
					data = json.optJSONObject("retdata");
				} catch (IOException e) {
					code = NETWORK_ERROR;
					msg = "network error: " + e.getMessage();
				} catch (JSONException e) {
					code = NETWORK_ERROR;
					msg = "bad response: " + e.getMessage();
				}
				// Copied into final locals so the main-thread runnable can capture them.
				final int retCode = code;
				final String retMsg = msg;
				final JSONObject retData = data;
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onResult(retCode, retMsg, retData);
					}
				});
			}
		});
	}
}
