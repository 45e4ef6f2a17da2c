package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/** Part of the stand-in for Xiaomi's ad mediation SDK (see MMAdSplash): an ad request. */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewHeight;
    public int viewWidth;
    public int splashAdTimeOut;
    private ViewGroup splashContainer;

    /** The stand-in shows the splash in its container and needs no activity. */
    public void setSplashActivity(Activity activity) {
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }
}
