// Stand-in for the Unity engine's player: the game side that receives UnitySendMessage calls.
// Each message is printed as one line and logged under tag "Unity".
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public final Activity activity;

	public UnityPlayer(Activity activity) {
		this.activity = activity;
	}

	public void quit() {
		// Only prints, where Unity's quit shuts the engine down.
		System.out.println("Unity quit " + activity.getLocalClassName());
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		System.out.println("Unity " + line);
		android.util.Log.i("Unity", line);
	}
}
