/*
 * Routes the game's calls either to a channel adapter or to the built-in Beldelin flows. The first
 * call that brings a context loads the app's meta-data, keeping keys put earlier, and creates the
 * adapter by reflection from the Beldelin.gamecenter name; both are cached for the process. init
 * must run before lifecycle calls reach the adapter, because those calls go through initedStub.
 * Optional adapter methods are found by name at run time and skipped when they are absent.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * The game's entry to the platform. It holds the app's meta-data and the game's listeners, and
 * runs every call through the channel adapter that meta-data "Beldelin.gamecenter" names
 * (gamecenter.&lt;name&gt;.BeldelinProxyStubImpl4&lt;name&gt;). Without that key the platform's own
 * login, purchase and exit are used.
 */
public class BeldelinProxy {
	private static final String TAG = "BeldelinProxy";
	private static BeldelinProxy instance;

	/**
	 * Goods id of the purchase under way (the order's goods_id): set by the seven-argument
	 * purchase, by Beldelin.googlePlayPurchase and by some adapters.
	 */
	public static String goodsID = "";

	/**
	 * Read by Beldelin.logout and Beldelin.queryOrder; when null, no one is told.
	 */
	public Beldelin.LogoutListener logoutListener;
	public Beldelin.PurchaseListener purchaseListener;
	public Bundle gameInfo = new Bundle();

	/**
	 * Only ever filled, never replaced, so the bundle returned by getMetaData stays current.
	 */
	private final Bundle metaData = new Bundle();
	/**
	 * Set before loading, so loading runs only once even if it fails.
	 */
	private boolean metaDataLoaded;
	private BeldelinProxyStub stub;
	/**
	 * stubCreated limits the adapter's onCreate to one run; stubInited opens lifecycle forwarding
	 * once init has been called.
	 */
	private boolean stubCreated;
	private boolean stubInited;

	/**
	 * synchronized, so two threads asking at once share one instance.
	 */
	public static synchronized BeldelinProxy getInstance() {
		if (instance == null) {
			instance = new BeldelinProxy();
		}
		return instance;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	/**
	 * Loads the app's meta-data the first time a context reaches the proxy (keys put before stay)
	 * and creates the adapter it names.
	 */
	private BeldelinProxyStub getStub(Context context) {
		if (!metaDataLoaded) {
			metaDataLoaded = true;
			try {
				Bundle appMeta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				if (appMeta != null) {
					// Copy of keys put earlier, put back after the app's meta-data so they win.
					// Example: a Beldelin.productId put before the load stays even if the manifest
					// has one.
					Bundle own = new Bundle(metaData);
					metaData.putAll(appMeta);
					metaData.putAll(own);
				}
			} catch (PackageManager.NameNotFoundException e) {
				BeldelinUtil.logd(TAG, e.getMessage());
			}
			String name = metaData.getString("Beldelin.gamecenter");
			if (name != null) {
				try {
					// Example: the name "xyz" loads
					// com.beldelin.platform.android.gamecenter.xyz.BeldelinProxyStubImpl4xyz,
					// which needs a public no-argument constructor.
					stub = (BeldelinProxyStub) Class.forName(BeldelinProxy.class.getPackage().getName()
							+ ".gamecenter." + name + ".BeldelinProxyStubImpl4" + name).newInstance();
				} catch (Exception e) {
					// A named adapter that is missing or fails to build is an error, not a quiet
					// fall-back to the built-in flows.
					throw new IllegalStateException("no channel adapter for " + name, e);
				}
			}
		}
		return stub;
	}

	/** Runs the adapter's onCreate once. */
	public void onCreate(Application application) {
		BeldelinProxyStub s = getStub(application);
		if (s != null && !stubCreated) {
			stubCreated = true;
			s.onCreate(application);
		}
	}

	public void init(Activity activity, Beldelin.initCallback callback) {
		BeldelinProxyStub s = getStub(activity);
		// Without an adapter there is nothing to set up, so success is reported at once and
		// stubInited stays false.
		if (s == null) {
			callback.onComplete(0, "init success");
			return;
		}
		// Runs onCreate here too, so the adapter gets it at most once even when the app never
		// forwards Application.onCreate.
		onCreate(activity.getApplication());
		// Set before the adapter's init is called, not when it completes.
		stubInited = true;
		s.init(activity, callback);
	}

	public void setLogoutListener(Beldelin.LogoutListener listener) {
		logoutListener = listener;
	}

	public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
		purchaseListener = listener;
	}

	public void setBeldelinServerId(String serverId) {
		Beldelin.serverId = serverId;
	}

	/** Starts the play-time limit of a minor with the time the server gave the entity. */
	public void setIndulgeTime(BeldelinEntity entity) {
		Beldelin.indulgeTime = entity.getIndulgeTime();
	}

	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			Beldelin.appLogin(activity, listener);
		} else {
			s.doLogin(activity, listener);
		}
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			// The built-in re-login clears the local user first, which also fires the logout
			// listener, then logs in with the device account again.
			Beldelin.logout(activity);
			Beldelin.appLogin(activity, listener);
		} else {
			s.reLogin(activity, listener);
		}
	}

	public void purchase(Activity activity, String productName, int price, int count, String cpOrderId,
			Beldelin.PurchaseDialogListener listener) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			// productName, price and count are not used by the built-in flow, and goodsID keeps
			// whatever value it already holds.
			Beldelin.purchase(activity, cpOrderId, listener);
		} else {
			s.purchase(activity, productName, price, count, cpOrderId, listener);
		}
	}

	public void purchase(Activity activity, String goodsId, String productName, int price, int count,
			String cpOrderId, Beldelin.PurchaseDialogListener listener) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			// Set before Beldelin.purchase because getOrder reads it as goods_id.
			goodsID = goodsId;
			Beldelin.purchase(activity, cpOrderId, listener);
		} else {
			s.purchase(activity, goodsId, productName, price, count, cpOrderId, listener);
		}
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		callIfPresent(activity, "submitRoleInfo", new Class<?>[] { Activity.class, Bundle.class }, activity, roleInfo);
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			// No adapter means no exit dialog, so the game handles exit itself through onNodialog.
			callback.onNodialog();
		} else {
			s.exit(activity, callback);
		}
	}

	/** Shows url in the platform's web dialog. */
	public void showWeb(Activity activity, String url, Beldelin.DialogListener listener) {
		new BeldeLinLoginDialog(activity, url).showWeb(listener);
	}

	public void onStart(Activity activity) {
		// onStart is optional on adapters, so it is looked up by reflection rather than called
		// through the stub type.
		if (initedStub(activity) != null) {
			callIfPresent(activity, "onStart", new Class<?>[] { Activity.class }, activity);
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		// Tries onNewIntent(Activity, Intent) first and falls back to onNewIntent(Intent) only
		// when the first does not exist.
		if (initedStub(activity) != null && !callIfPresent(activity, "onNewIntent", new Class<?>[] { Activity.class, Intent.class }, activity, intent)) {
			callIfPresent(activity, "onNewIntent", new Class<?>[] { Intent.class }, intent);
		}
	}

	public void onResume(Activity activity) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onStop(activity);
		}
	}

	public void onRestart(Activity activity) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onRestart(activity);
		}
	}

	public void onDestroy(Activity activity) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onDestroy(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinProxyStub s = initedStub(activity);
		if (s != null) {
			s.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/** The adapter once its init has been called; before that lifecycle calls do nothing on it. */
	private BeldelinProxyStub initedStub(Activity activity) {
		BeldelinProxyStub s = getStub(activity);
		// getStub still runs, so meta-data loads even before init.
		return stubInited ? s : null;
	}

	/** Calls the adapter's public method where the adapter has one; false where it has none. */
	private boolean callIfPresent(Activity activity, String name, Class<?>[] types, Object... args) {
		BeldelinProxyStub s = getStub(activity);
		if (s == null) {
			return false;
		}
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, with exactly these
			// parameter types.
			method = s.getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return false;
		}
		try {
			method.invoke(s, args);
		} catch (Exception e) {
			// An InvocationTargetException is unwrapped so that the adapter's own exception
			// becomes the cause.
			throw new IllegalStateException(name + " failed", e.getCause() == null ? e : e.getCause());
		}
		return true;
	}
}
