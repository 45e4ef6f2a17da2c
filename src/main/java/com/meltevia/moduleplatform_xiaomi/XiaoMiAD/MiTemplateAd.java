/*
 * Shows a single template ad on top of an activity and falls back to a native ad when loading
 * fails. The constructor inflates a container layout and adds it, centered, over the activity's
 * content. loadAd starts a new load with the current position id. A successful load shows the ad
 * straight into that container and marks it as showing. A failed load hands the same activity and
 * id to MiNativeAd. The showing flag is cleared when the ad is dismissed or fails to render.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltevia.module.platform.xiaomi.R;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.miui.zeus.mimo.sdk.TemplateAd;

public class MiTemplateAd {
    private static final String TAG = "TemplateAdDemoActivity";
    public static MiTemplateAd templateAd;
    private TemplateAd mTemplateAd;
    private Activity mactivity;
    private String mUpid;
    LinearLayout ll_native;

    private boolean showing;

    public boolean IsShowing() {
        return showing;
    }

    //同步Activity，传递ADID,方便动态更改ADID。
    public static MiTemplateAd getInstance(Activity activity, String posId) {
        // Only the first call's activity is ever kept. A later non-empty posId that differs from
        // the stored one replaces mUpid and is used from the next loadAd. A null or empty posId
        // keeps the current id.
        if (templateAd == null) {
            templateAd = new MiTemplateAd(activity, posId);
        } else {
            if (posId != null && !posId.isEmpty()) {
                // 如果传入的posId不空 而且和 templateAd.mUpid 不同, 说明需要用新的posId. 此时一般Activity不变。直接改变upid.
                if (!posId.equals(templateAd.mUpid)) {
                    templateAd.mUpid = posId;
                }
            }
        }

        return templateAd;
    }

    private FrameLayout.LayoutParams sl;

    public MiTemplateAd(Activity activity, String ADID) {
        mUpid = ADID;
        mactivity=activity;

        ll_native = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mi_templatead, null);

        // Landscape uses 60% of the width and 80% of the height, and portrait uses 80% and 50%.
        // For example, 1920x1080 gives 1152x864, while 1080x1920 gives 864x960.
        DisplayMetrics dm = WindowHelper.getDisplayMetrics(mactivity);

        //设置展示位置
        if (dm.widthPixels > dm.heightPixels) {
            // 宽大于高，横屏。
            sl = new  FrameLayout.LayoutParams((int) (dm.widthPixels * 0.6), (int) (dm.heightPixels * 0.8));

        } else  {
            // 高不小于宽，竖屏。
            sl = new  FrameLayout.LayoutParams((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.5));
        }

        sl.gravity=Gravity.CENTER;
        // The container is attached here, so it already sits over the content before any ad has
        // loaded.
        activity.addContentView(ll_native,sl);
    }

    public void loadAd() {
        // Any earlier ad is destroyed before being replaced, so each call starts a fresh load.
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
        }
        mTemplateAd = new TemplateAd();
        mTemplateAd.load(mUpid, mTemplateAdLoadListener);
    }

    private TemplateAd.TemplateAdLoadListener mTemplateAdLoadListener = new TemplateAd.TemplateAdLoadListener() {
        @Override
        public void onAdLoaded() {
            Log.e(TAG, "onAdLoaded");
            showAD();
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            // On failure the native ad singleton loads with this activity and the same position
            // id.
            MiNativeAd.getInstance(mactivity,mUpid).loadAd();
        }
    };

    private void showAD() {
        // The flag is set before show is requested and cleared in onAdDismissed or onAdRenderFailed.
        showing = true;
        mTemplateAd.show(ll_native, mTemplateAdInteractionListener);
    }

    private TemplateAd.TemplateAdInteractionListener mTemplateAdInteractionListener = new TemplateAd.TemplateAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.e(TAG, "onAdShow");
        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick");
        }

        @Override
        public void onAdDismissed() {
            Log.e(TAG, "onAdDismissed");
            showing = false;
        }

        @Override
        public void onAdRenderFailed(int errorCode, String errorMsg) {
            Log.e(TAG, "onAdRenderFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            showing = false;
        }
    };

}
