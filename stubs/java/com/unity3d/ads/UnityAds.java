// Stand-in for the Unity Ads SDK (video ads). After initialize with a game id every named placement
// is ready; show plays the ad at once and reports nextFinishState (completed unless a test sets
// another). An ERROR state also reports onUnityAdsError.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { SHOW_ERROR }

	public enum PlacementState { READY, NOT_AVAILABLE, WAITING }

	public static final String DEFAULT_PLACEMENT = "defaultPlacement";
	public static String gameId;
	public static boolean debugMode;
	public static IUnityAdsListener listener;
	public static FinishState nextFinishState = FinishState.COMPLETED;

	public static void initialize(Activity activity, String id, IUnityAdsListener adsListener) {
		gameId = id;
		listener = adsListener;
		// Reports readiness at once, where the real SDK does so only after the placement's ads
		// have loaded.
		listener.onUnityAdsReady(DEFAULT_PLACEMENT);
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isReady(String placementId) {
		return getPlacementState(placementId) == PlacementState.READY;
	}

	public static boolean isReady() {
		return isReady(DEFAULT_PLACEMENT);
	}

	public static PlacementState getPlacementState(String placementId) {
		if (gameId == null)
			return PlacementState.WAITING;
		return placementId == null || placementId.isEmpty() ? PlacementState.NOT_AVAILABLE : PlacementState.READY;
	}

	public static PlacementState getPlacementState() {
		return getPlacementState(DEFAULT_PLACEMENT);
	}

	public static void show(Activity activity, String placementId) {
		System.out.println("UnityAds show " + placementId + " of game " + gameId + ": " + nextFinishState);
		// Shows nothing, where the real SDK reports the finish only after the ad has played.
		listener.onUnityAdsStart(placementId);
		if (nextFinishState == FinishState.ERROR)
			listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "cannot show " + placementId);
		listener.onUnityAdsFinish(placementId, nextFinishState);
	}

	public static void show(Activity activity) {
		show(activity, DEFAULT_PLACEMENT);
	}
}
