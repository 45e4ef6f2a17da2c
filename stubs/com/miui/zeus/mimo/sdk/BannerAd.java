/*
 * Banner loads skip the real SDK's network request; only an empty position id fails.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

/** Part of the ad SDK stand-in (see StandInAd): a banner shown in the app's container. */
public class BannerAd {
    public interface BannerLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdDismissed();
    }

    private String upId;

    public void load(String upId, BannerLoadListener listener) {
        this.upId = upId;
        StandInAd.load(upId, listener::onAdLoaded,
                () -> listener.onAdLoadFailed(StandInAd.ERROR_EMPTY_ID, "empty position id"));
    }

    public void show(ViewGroup container, BannerInteractionListener listener) {
        StandInAd.show(container, "横幅广告 " + upId, listener::onAdDismissed);
        listener.onAdShow();
    }

    public void destroy() {
    }
}
