// Stand-in for the Unity engine's player activity: the Activity that hosts the game and gives
// subclasses the player in mUnityPlayer.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Unity's, this sets no content view and forwards no lifecycle events.
		mUnityPlayer = new UnityPlayer(this);
	}
}
