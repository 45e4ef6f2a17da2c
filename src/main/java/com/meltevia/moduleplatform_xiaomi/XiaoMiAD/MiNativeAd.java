/*
 * Shows a self-rendered native ad in a centered popup window, through one shared instance handed
 * out by getInstance. loadAd replaces any previous NativeAd and requests a new one. On success the
 * load listener fills the inflated layout, writes a debug summary, registers the view and shows
 * the popup over the activity's decor view. A failed load falls back to MiInterstitialAd with the
 * same position id. Closing or clicking goes through hideAD, which destroys the NativeAd and
 * dismisses the window.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltevia.module.platform.xiaomi.R;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MiNativeAd extends PopupWindow {
    private static final String TAG="MiNativeAd";
    private static final String NATIVE_AD_1 = "YOUR_NATIVE_AD_ID_1";
    private static final String NATIVE_AD_2 = "YOUR_NATIVE_AD_ID_2";
    private static final String NATIVE_AD_3 = "YOUR_NATIVE_AD_ID_3";
    private static final String NATIVE_AD_4 = "YOUR_NATIVE_AD_ID_4";
    private static final String NATIVE_AD_5 = "YOUR_NATIVE_AD_ID_5";
    private ImageView mainImag;
    private TextView title;
    private TextView desc;
    private Button clickBtn;
    private ImageView iconImage;
    private ImageView closeBtn;
    private NativeAd mNativeAd; // 广告对象
    private Activity mactivity;
    private View mview;

    private String mUpId;
    private TextView mTvAdContent;
    /**
     * The shared instance is created on the first getInstance call, and nothing in this class
     * resets it.
     */
    public static MiNativeAd miNativeAd = null;
    ImageLoader mImageLoader;

    /**
     * Creates the popup on first use. Later calls replace only the position id, and only with a
     * non-empty, different one. The activity passed on those later calls is ignored, so display
     * and the interstitial fallback keep using the first activity.
     */
    public static MiNativeAd getInstance(Activity act,String posId) {
        if(miNativeAd== null){
            miNativeAd = new MiNativeAd(act,posId);
        }else if(posId != null && !posId.isEmpty()){
            if(!posId.equals(miNativeAd.mUpId)){
                miNativeAd.mUpId=posId;
            }
        }
        return miNativeAd;
    }
    public MiNativeAd(Activity context,String adid) {
        // The popup is built on the application context. The activity is kept separately for
        // measuring the display, anchoring showAtLocation and the fallback ad.
        super(context.getApplicationContext());
        this.mactivity=context;
        this.mUpId=adid;
        mview = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mi_native,null);
        DisplayMetrics dm = WindowHelper.getDisplayMetrics(mactivity);
        // Width is half the screen width in landscape and 80% in portrait. For example, 1920x1080
        // gives 960 px and 1080x1920 gives 864 px. Height is not set here.
        if(dm.widthPixels>dm.heightPixels){
            this.setWidth((int) (dm.widthPixels*0.5));
        }else {
            this.setWidth((int) (dm.widthPixels*0.8));
        }
        setContentView(mview);
        mImageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it gets the default configuration only
        // if nothing has initialised it yet. showImage depends on it being initialised.
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }

        initView();
    }


    private String adTitle;
    private String adDesc;
    private String adIcon;
    private String adImage;
    private String btnTitle;

    private void initView() {
        // 初始化控件
        mTvAdContent = mview.findViewById(R.id.nativecontent);
        title=mview.findViewById(R.id.title_tv);
        desc=mview.findViewById(R.id.desc_tv);
        mainImag=mview.findViewById(R.id.img_iv);
        iconImage=mview.findViewById(R.id.logo_iv);
        closeBtn=mview.findViewById(R.id.close_iv);
        clickBtn=mview.findViewById(R.id.click_bn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAD();
            }
        });
    }

    private NativeAd.NativeAdLoadListener mNativeAdLoadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadSuccess(final NativeAdData nativeAdData) {
            Log.d(TAG, "onAdLoadSuccess");
            // A null result is only logged. Unlike onAdLoadFailed, it neither shows the popup nor
            // falls back to an interstitial.
            if (nativeAdData == null) {
                // 请求广告失败，业务处理代码
                Log.e(TAG, "onAdLoadSuccess nativeAdData is null");
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();

            adTitle = nativeAdData.getTitle();
            adDesc = nativeAdData.getDesc();
            adIcon = nativeAdData.getIconUrl();

            // Only the first image is shown. An empty list yields an empty url, which is passed to
            // the loader as is.
            adImage = nativeAdData.getImageList().isEmpty() ? "" : nativeAdData.getImageList().get(0);
            btnTitle = nativeAdData.getButtonText();

            title.setText(adTitle);
            desc.setText(adDesc);
            showImage(adImage,mainImag);
            showImage(adIcon,iconImage);
            clickBtn.setText(btnTitle);


            // Each raw code is written next to its mapped name, so ad style 214 appears as
            // "214视频". Unmapped codes get "未知".
            stringBuilder.append("广告标题:").append(nativeAdData.getTitle()).append("\n")
                    .append("广告描述:").append(nativeAdData.getDesc()).append("\n")
                    .append("广告主图:").append(nativeAdData.getImageList()).append("\n")
                    .append("广告标识:").append(nativeAdData.getAdMark()).append("\n")
                    .append("操作按钮文案:").append(nativeAdData.getButtonText()).append("\n")
                    .append("广告图标:").append(nativeAdData.getIconUrl()).append("\n")
                    .append("视频地址:").append(nativeAdData.getVideoUrl()).append("\n")
                    .append("广告类别:").append(nativeAdData.getAdStyle()).append(getAdStyleName(nativeAdData.getAdStyle())).append("\n")
                    .append("广告类型:").append(nativeAdData.getAdType()).append(getAdTypeName(nativeAdData.getAdType())).append("\n");

            String content = stringBuilder.toString();
            mTvAdContent.setText(content);
            Log.d(TAG, content);
            // Registration ties mview to the interaction listener, so clicks on it arrive in
            // onAdClick. It happens before the popup is shown.
            mNativeAd.registerAdView(mview, mNativeAdInteractionListener);

            showAD();
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            // 请求广告失败，改为加载插屏广告
            Log.d(TAG, "onAdLoadFailed"+ errorCode + "=======" + errorMsg );
            // The fallback reuses the native position id for the interstitial request, then
            // destroys this ad and dismisses the popup.
            MiInterstitialAd.getInstance(mactivity,mUpId).loadAd();
            hideAD();
        }
    };

    private NativeAd.NativeAdInteractionListener mNativeAdInteractionListener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onRenderFail(int errorCode, String errorMsg) {
            Log.d(TAG, "onRenderFail: " + errorCode + "===" + errorMsg);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdClick() {
            hideAD();
        }
    };

    public void loadAd() {
        // Destroying the previous NativeAd first keeps one live instance, and mNativeAd always
        // points to the newest one.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = new NativeAd();
        mNativeAd.load(mUpId, mNativeAdLoadListener);
    }

    private void showAD() {
        // The popup is centered on the activity's decor view with no offset.
        showAtLocation(mactivity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }
    private void hideAD() {
        mNativeAd.destroy();
        dismiss();
    }

    private void showImage(String url ,ImageView img){
        // This uses the shared loader, which is the same singleton held in mImageLoader. Images
        // load asynchronously and may appear after the popup is shown.
        ImageLoader.getInstance().displayImage(url, img );
    }

    // 广告类别名称映射
    private String getAdStyleName(int style) {
        switch (style) {
            case 211:
                return "大图";
            case 212:
                return "小图";
            case 213:
                return "组图";
            case 214:
                return "视频";
            case 215:
                return "图片和视频";
            default:
                return "未知";
        }
    }

    // 广告类型名称映射
    private String getAdTypeName(int type) {
        switch (type) {
            case 1:
                return "外链";
            case 2:
                return "下载";
            default:
                return "未知";
        }
    }
}
