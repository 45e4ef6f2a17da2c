/*
 * Shows a full-screen splash ad. onCreate reads the splash id from the launching intent's
 * "splashid" extra, matches the orientation to WindowHelper's landscape flag, builds an MMAdConfig
 * aimed at the layout's container, and starts an MMAdSplash load. The skip, dismiss and error
 * callbacks all go through dismissContainer, which hides the container and finishes the activity.
 * While the container is still visible the back key is swallowed, so the user cannot leave before
 * one of those callbacks fires.
 */
package com.meltevia.moduleplatform_xiaomi.XiaoMiAD;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltevia.module.platform.xiaomi.R;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = "HorizonSplashAdActivity";

    private MMAdSplash mAdSplash;
    private ViewGroup mContainer;
    private String splashid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        mContainer = findViewById(R.id.splash_ad_container);
        splashid = getIntent().getStringExtra("splashid");
        // The orientation is requested before the ad is created and the container is handed to the
        // SDK.
        changeScreenOrientation(WindowHelper.isLandscape(this));
        Log.d(TAG,"onCreate: " + splashid);

        /**
         * Create splash ad config.
         */
        MMAdConfig builder = new MMAdConfig();
        builder.supportDeeplink = true;

        builder.imageHeight = 980;
        builder.imageWidth = 450;
        builder.viewHeight = 980;
        builder.viewWidth = 450;

        builder.splashAdTimeOut = 1000;
        builder.setSplashActivity(this);
        builder.setSplashContainer(mContainer);
        /**
         * Create a MMAdSplash object with this activity and the splash id,
         * then call onCreate() to init the ad
         */
        mAdSplash = new MMAdSplash(this, splashid);
        mAdSplash.onCreate();
        /**
         * Call load() to request ad
         */
        mAdSplash.load(builder, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdSkip() {
                // Skip, dismissal and error all end the activity the same way. onAdShow and
                // onAdClicked do nothing, so a click leaves the activity open.
                dismissContainer();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissed() {
                dismissContainer();
            }

            @Override
            public void onError(MMAdError mmAdError) {
                Log.d("SplashHorActivity", "splash ad error");
                dismissContainer();
            }
        });
    }

    private void dismissContainer() {
        // Posted to the UI thread so that the visibility change and finish() run on the main
        // thread, whichever thread the callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only while the ad container is visible. Once dismissContainer hides it,
        // back is handled normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from the base teardown are logged instead of propagating, so a failure there
        // does not crash the app.
        try {
            super.onDestroy();
        }catch (Exception e){
            Log.e(TAG,"onDestroy Exception:"+e.getMessage());
        }
    }

    /**
     * 更改横竖屏
     */
    private void changeScreenOrientation(boolean isHor){
        final int orientation = getResources().getConfiguration().orientation;
        // A change is requested only when the current and wanted orientations differ. For example,
        // a portrait screen with isHor true gets SCREEN_ORIENTATION_LANDSCAPE. Any other
        // orientation value leaves the request untouched.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isHor){
            // 当前为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT
                && isHor){
            // 当前为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
