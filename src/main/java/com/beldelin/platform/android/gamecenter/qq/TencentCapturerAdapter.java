/*
 * Adapts the game's Beldelin.TencentCapturer to YSDK's ScreenCapturer, so a share uses whatever
 * bitmap the game supplies.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.graphics.Bitmap;

import com.beldelin.platform.android.Beldelin;
import com.tencent.ysdk.module.share.ScreenCapturer;

/**
 * Lets YSDK capture the screen through the game's own Beldelin.TencentCapturer.
 */
final class TencentCapturerAdapter implements ScreenCapturer {
	final Beldelin.TencentCapturer capturer;

	TencentCapturerAdapter(Beldelin.TencentCapturer capturer) {
		this.capturer = capturer;
	}

	@Override
	public final Bitmap capture() {
		// The game's bitmap is returned as is, null included.
		return capturer.capture();
	}
}
