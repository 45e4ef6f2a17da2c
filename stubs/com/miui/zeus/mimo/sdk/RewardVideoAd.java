package com.miui.zeus.mimo.sdk;

import android.app.Activity;

/**
 * Part of the ad SDK stand-in (see StandInAd): a rewarded video shown over the activity. The
 * reward comes when the video has played VIDEO_MILLIS of main-looper time; closing it before
 * that gives none. Showing over a finishing activity fails.
 */
public class RewardVideoAd {
    public static final long VIDEO_MILLIS = 3000;

    public interface RewardVideoLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdShow();

        void onReward();

        void onAdDismissed();

        void onAdFailed(int errorCode, String errorMsg);
    }

    private String upId;

    public void load(String upId, RewardVideoLoadListener listener) {
        this.upId = upId;
        StandInAd.load(upId, listener::onAdLoaded,
                () -> listener.onAdLoadFailed(StandInAd.ERROR_EMPTY_ID, "empty position id"));
    }

    public void show(Activity activity, RewardVideoInteractionListener listener) {
        if (activity.isFinishing()) {
            listener.onAdFailed(-200, "activity is finishing");
            return;
        }
        Runnable reward = listener::onReward;
        StandInAd.show(activity, "激励视频 " + upId, () -> {
            StandInAd.MAIN.removeCallbacks(reward);
            listener.onAdDismissed();
        });
        listener.onAdShow();
        StandInAd.MAIN.postDelayed(reward, VIDEO_MILLIS);
    }
}
