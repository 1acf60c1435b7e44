// Stand-in for the Leyou download component the Moge SDK starts from the Application.
package com.leyou.sdk.download;

import android.app.Application;

public class DownloadControl {
    static final DownloadControl IMPL = new DownloadControl();
    public Application application;

    public static DownloadControl getImpl() {
        return IMPL;
    }

    public void init(Application application) {
        this.application = application;
    }
}
