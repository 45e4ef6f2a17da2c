/*
 * Each getInstance call creates an object that ties together one activity, an ad id, a message id
 * and the game callback. loadAD requests the video and shows it as soon as it has loaded. The
 * interaction listener turns SDK events into game messages: the message id given as Method comes
 * back as iMsgId, with the result in the first integer. Show and dismissal are only logged.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.util.Log;

import com.meltevia.modulebase.IPlatform2Unity;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

/**
 * Loads and shows one rewarded video and reports to the game under the message id: 1 when the
 * reward is earned, -1 when loading or showing fails.
 */
public class RewardVideoView {
    private static final String TAG = "RewardVideoView";
    private final Activity mactivity;
    private final String mUpid;
    private final int Method;
    private final IPlatform2Unity m_IPlatform2Unity;
    private final RewardVideoAd mRewardVideoAd = new RewardVideoAd();

    public static RewardVideoView getInstance(Activity activity, String posId, int Method, IPlatform2Unity iPlatform2Unity) {
        return new RewardVideoView(activity, posId, Method, iPlatform2Unity);
    }

    private RewardVideoView(Activity activity, String posId, int Method, IPlatform2Unity iPlatform2Unity) {
        mactivity = activity;
        mUpid = posId;
        this.Method = Method;
        m_IPlatform2Unity = iPlatform2Unity;
    }

    public void loadAD() {
        mRewardVideoAd.load(mUpid, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoaded() {
                mRewardVideoAd.show(mactivity, mInteractionListener);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                // A load failure sends -1 with the load-failure text. No show is attempted, so
                // this is the only message for that request.
                m_IPlatform2Unity.UnitySendMessage(Method, -1, 0, 0, "广告加载失败", null, null);
            }
        });
    }

    private final RewardVideoAd.RewardVideoInteractionListener mInteractionListener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onReward() {
            // Sent when the SDK grants the reward, not on dismissal. For example, with Method 7
            // the game receives iMsgId 7 with a first integer of 1.
            m_IPlatform2Unity.UnitySendMessage(Method, 1, 0, 0, "获得奖励", null, null);
        }

        @Override
        public void onAdDismissed() {
            Log.d(TAG, "onAdDismissed");
        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.e(TAG, "onAdFailed errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            // A playback failure also sends -1, but with a different text, so the game can tell
            // load failures from playback failures only by strParam1.
            m_IPlatform2Unity.UnitySendMessage(Method, -1, 0, 0, "广告播放失败", null, null);
        }
    };
}
