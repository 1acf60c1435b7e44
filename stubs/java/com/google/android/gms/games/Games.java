/*
 * Stand-in for Google Play games services (outside this project): sign-in, achievements and
 * leaderboards. Sign-in confirms with the device's player (made from the device, so the same device
 * gets the same player) and remembers it in the app's preferences; a silent sign-in works only
 * after that. Calls without a signed-in player answer SIGN_IN_REQUIRED. Unlocks, steps and best
 * scores are kept in the public maps; the screens are intents for the games app.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

	/** Steps by achievement id; an unlock counts as one step. */
	public static final Map<String, Integer> achievements = new ConcurrentHashMap<>();
	/** Best score by leaderboard id. */
	public static final Map<String, Long> scores = new ConcurrentHashMap<>();

	/** The signed-in player's id; null when silent and the player never signed in here. */
	public static String signIn(Context context, boolean silent) {
		String player = getPlayerId(context);
		if (player == null && !silent) {
			String device = Build.FINGERPRINT + Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// The player id is made from the device here; real ids come from the player's Google
			// account.
			player = "g" + (device.hashCode() & 0x7fffffffL);
			context.getSharedPreferences("games", Context.MODE_PRIVATE).edit().putString("player", player).apply();
		}
		return player;
	}

	public static String getPlayerId(Context context) {
		return context.getSharedPreferences("games", Context.MODE_PRIVATE).getString("player", null);
	}

	public static int unlock(Context context, String achievementId) {
		return increment(context, achievementId, 1);
	}

	public static int increment(Context context, String achievementId, int steps) {
		if (getPlayerId(context) == null) {
			return SIGN_IN_REQUIRED;
		}
		// Steps add without limit here; the real service stops at the achievement's total steps.
		achievements.merge(achievementId, steps, Integer::sum);
		return SUCCESS;
	}

	public static int submitScore(Context context, String leaderboardId, long score) {
		if (getPlayerId(context) == null) {
			return SIGN_IN_REQUIRED;
		}
		scores.merge(leaderboardId, score, Math::max);
		return SUCCESS;
	}

	public static Intent getAchievementsIntent(Context context) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("player", getPlayerId(context));
	}

	public static Intent getLeaderboardIntent(Context context, String leaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("player", getPlayerId(context))
				.putExtra("leaderboard", leaderboardId);
	}
}
