package com.miui.zeus.mimo.sdk;

import android.view.View;

/** Part of the ad SDK stand-in (see StandInAd): the app renders the ad; a tap on it is a click. */
public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {
        void onRenderFail(int errorCode, String errorMsg);

        void onAdShow();

        void onAdClosed();

        void onAdClick();
    }

    public void load(String upId, NativeAdLoadListener listener) {
        StandInAd.load(upId, () -> listener.onAdLoadSuccess(new NativeAdData(upId)),
                () -> listener.onAdLoadFailed(StandInAd.ERROR_EMPTY_ID, "empty position id"));
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
    }

    public void destroy() {
    }
}
