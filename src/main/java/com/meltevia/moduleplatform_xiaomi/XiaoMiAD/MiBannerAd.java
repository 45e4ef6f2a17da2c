/*
 * Keeps one banner per process. getInstance creates it with a bottom-anchored container laid over
 * the activity's content. loadAd then destroys any earlier SDK banner, loads a new one under the
 * current id and shows it in that container once it has loaded. The showing flag is raised on load
 * and cleared on dismissal, and a failed load is only logged.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.BannerAd;

/**
 * A single shared banner at the bottom of the game, shown until the player dismisses it.
 */
public class MiBannerAd {
    private static final String TAG = "MiBannerAd";
    public static MiBannerAd bannerAd;
    private BannerAd mBannerAd;
    private String mUpid;
    private FrameLayout container;

    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    // Like MiTemplateAd: the first call fixes the Activity; a later non-empty posId replaces the id.
    public static MiBannerAd getInstance(Activity activity, String posId) {
        if (bannerAd == null) {
            bannerAd = new MiBannerAd(activity, posId);
        } else if (posId != null && !posId.isEmpty()) {
            bannerAd.mUpid = posId;
        }
        return bannerAd;
    }

    public MiBannerAd(Activity activity, String ADID) {
        mUpid = ADID;
        container = new FrameLayout(activity);
        // addContentView lays the container over the existing content instead of replacing it, and
        // its WRAP_CONTENT height keeps it at the bottom edge.
        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void loadAd() {
        // Destroying the earlier banner first means that repeated loadAd calls leave only the
        // newest banner alive.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mBannerAd = new BannerAd();
        mBannerAd.load(mUpid, new BannerAd.BannerLoadListener() {
            @Override
            public void onAdLoaded() {
                // showing is raised when loading finishes, before the SDK has displayed anything.
                showing = true;
                mBannerAd.show(container, mBannerInteractionListener);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            }
        });
    }

    private BannerAd.BannerInteractionListener mBannerInteractionListener = new BannerAd.BannerInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdDismissed() {
            showing = false;
        }
    };
}
