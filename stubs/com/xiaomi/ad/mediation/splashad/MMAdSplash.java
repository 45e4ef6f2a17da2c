package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.StandInAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for Xiaomi's ad mediation SDK, an ad service that is not rebuilt here (see
 * StandInAd): the splash shows in the config's container, a tap skips it, and it is dismissed
 * after SHOW_MILLIS of main-looper time. An empty position id fails.
 */
public class MMAdSplash {
    public static final long SHOW_MILLIS = 5000;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdSkip();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError mmAdError);
    }

    private final String upId;

    public MMAdSplash(Context context, String upId) {
        this.upId = upId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandInAd.load(upId, () -> {
            Runnable dismiss = listener::onAdDismissed;
            StandInAd.show(config.getSplashContainer(), "开屏广告 " + upId, () -> {
                StandInAd.MAIN.removeCallbacks(dismiss);
                listener.onAdSkip();
            });
            listener.onAdShow();
            StandInAd.MAIN.postDelayed(dismiss, SHOW_MILLIS);
        }, () -> listener.onError(new MMAdError(StandInAd.ERROR_EMPTY_ID, "empty position id")));
    }
}
