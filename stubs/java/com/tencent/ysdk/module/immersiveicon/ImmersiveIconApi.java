// Stand-in for the YSDK floating-icon API: performFeature opens a feature page (such as "bbs"); the
// stand-in keeps the features asked for.
package com.tencent.ysdk.module.immersiveicon;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveIconApi {
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public final List<String> features = new ArrayList<String>();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        features.add(feature);
    }
}
