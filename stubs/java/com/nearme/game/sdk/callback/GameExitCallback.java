// Stand-in for the OPPO game center SDK's exit callback (com.nearme.game.sdk.callback.GameExitCallback).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
	void exitGame();
}
