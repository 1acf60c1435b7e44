/*
 * Thin static wrappers over Games calls that turn each result into one Callback shape. Sign-in
 * reports the player or SIGN_IN_REQUIRED. Unlock, increment and score submission all pass their
 * status through done. The show methods only start the games screens for a result, using RC_GAMES.
 */
package com.beldelin.platform.android.google;

import android.app.Activity;

import com.google.android.gms.games.Games;

/**
 * The platform's side of Google Play games services: sign-in, achievements and leaderboards.
 * Callbacks get 0 and the player, achievement or leaderboard id, or the service's status code.
 */
public class GoogleSdk {
	/**
	 * The request code used by both screens, so the activity's onActivityResult can recognise
	 * their return.
	 */
	static final int RC_GAMES = 9001;

	public interface Callback {
		void onComplete(int retCode, String retMsg);
	}

	/** Signs the player in; silent uses only a sign-in made on this device before, with no screen. */
	public static void connectGoogle(Activity activity, boolean silent, Callback callback) {
		String player = Games.signIn(activity, silent);
		// A null player means no sign-in happened, so the callback gets SIGN_IN_REQUIRED instead
		// of 0.
		if (player == null) {
			callback.onComplete(Games.SIGN_IN_REQUIRED, "sign in required");
		} else {
			callback.onComplete(0, player);
		}
	}

	public static void unlockAchievements(Activity activity, String achievementId, Callback callback) {
		done(Games.unlock(activity, achievementId), achievementId, callback);
	}

	public static void incrementAchievements(Activity activity, String achievementId, int num, Callback callback) {
		done(Games.increment(activity, achievementId, num), achievementId, callback);
	}

	public static void submitScore(Activity activity, String leaderboardId, long score, Callback callback) {
		done(Games.submitScore(activity, leaderboardId, score), leaderboardId, callback);
	}

	public static void showAchievements(Activity activity) {
		activity.startActivityForResult(Games.getAchievementsIntent(activity), RC_GAMES);
	}

	public static void showLeaderboards(Activity activity, String leaderboardId) {
		activity.startActivityForResult(Games.getLeaderboardIntent(activity, leaderboardId), RC_GAMES);
	}

	private static void done(int status, String id, Callback callback) {
		// The status is passed on unchanged, and only the message varies: the id on SUCCESS,
		// otherwise text naming the status.
		callback.onComplete(status, status == Games.SUCCESS ? id : "games error " + status);
	}
}
