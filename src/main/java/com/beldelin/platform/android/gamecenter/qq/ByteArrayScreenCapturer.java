/*
 * Wraps encoded image bytes as a YSDK ScreenCapturer, so a share can use a picture the game
 * already holds.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.module.share.ScreenCapturer;

/**
 * Gives YSDK the image the game passed as encoded bytes (PNG or JPEG), decoded on each capture.
 */
final class ByteArrayScreenCapturer implements ScreenCapturer {
	final byte[] res;

	ByteArrayScreenCapturer(byte[] res) {
		this.res = res;
	}

	@Override
	public final Bitmap capture() {
		// res is kept as given, so later changes to the array show in the next capture;
		// undecodable bytes yield null.
		return BitmapFactory.decodeByteArray(res, 0, res.length);
	}
}
