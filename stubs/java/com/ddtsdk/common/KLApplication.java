// Stand-in for the dadatu channel SDK's Application base class (com.ddtsdk.common.KLApplication).
package com.ddtsdk.common;

import android.app.Application;

public class KLApplication extends Application {
}
