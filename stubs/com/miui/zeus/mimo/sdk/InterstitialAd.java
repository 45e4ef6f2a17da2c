/*
 * Interstitial loads skip the real SDK's network request; only an empty position id fails.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

/** Part of the ad SDK stand-in (see StandInAd): an interstitial shown over the activity. */
public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClosed();
    }

    private String upId;

    public void load(String upId, InterstitialAdLoadListener listener) {
        this.upId = upId;
        StandInAd.load(upId, listener::onAdLoaded,
                () -> listener.onAdLoadFailed(StandInAd.ERROR_EMPTY_ID, "empty position id"));
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        StandInAd.show(activity, "插屏广告 " + upId, listener::onAdClosed);
        listener.onAdShow();
    }
}
