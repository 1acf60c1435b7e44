// Stand-in for the YSDK screen capturer the game hands over for screenshot sharing.
package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;

public interface ScreenCapturer {
    Bitmap capture();
}
