/*
 * Each getInstance call builds a new object that holds the activity, an ad id and its own SDK
 * interstitial. loadAd requests the ad and, on success, shows it at once over that activity.
 * Display and close are only logged, and a failed load is logged with its code, so nothing is
 * reported back to the caller.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.util.Log;

import com.miui.zeus.mimo.sdk.InterstitialAd;

/**
 * Loads an interstitial ad and shows it over the activity as soon as it has loaded.
 */
public class MiInterstitialAd {
    private static final String TAG = "MiInterstitialAd";
    private final Activity mactivity;
    private final String mUpid;
    private final InterstitialAd mInterstitialAd = new InterstitialAd();

    public static MiInterstitialAd getInstance(Activity activity, String posId) {
        // Nothing is cached: each call returns a new ad object, so one instance serves one load.
        return new MiInterstitialAd(activity, posId);
    }

    private MiInterstitialAd(Activity activity, String posId) {
        mactivity = activity;
        mUpid = posId;
    }

    public void loadAd() {
        mInterstitialAd.load(mUpid, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show(mactivity, new InterstitialAd.InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "onAdClosed");
                    }
                });
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            }
        });
    }
}
