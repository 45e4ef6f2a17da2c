/*
 * Drives the Xiaomi ad module through game messages sent with send and checks what ends up on
 * screen. Each shown ad is a view whose text is its kind, its position id and "  关闭", so the ad
 * lists compare as plain strings. The tests cover the banner's show-once rule and the CanAD
 * switch, the interstitial, and the native rotation across template, interstitial and popup. They
 * also cover id fallbacks, the rewarded video's reward and cooldown, and how the splash activity
 * handles orientation, the back key and its three ways to finish.
 */
package com.meltevia.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DefaultCompany.racing.BuildConfig;
import com.meltevia.module.platform.xiaomi.R;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.HorizonSplashAdActivity;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiNativeAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiTemplateAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiSDK;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class XiaoMiAdTest extends AppTestBase {
    /**
     * Expected texts of an interstitial and a template built from the build's ids, written the way
     * StandInAd.show writes them: label, id, two spaces and 关闭.
     */
    private static final String INSERT = "插屏广告 " + BuildConfig.insert_id + "  关闭";
    private static final String TEMPLATE = "模板广告 " + BuildConfig.loop_native_id + "  关闭";

    /** Taps the stand-in ad drawn last, the one on top. */
    private void closeTopAd() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Children are scanned from last to first because addView appends, so the first match
        // found is the ad drawn on top.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            // findViewById also matches the child itself, which is how an ad view that carries the
            // closeButton id is found.
            View close = content.getChildAt(i).findViewById(android.R.id.closeButton);
            if (close != null) {
                close.performClick();
                // Only one ad closes per call, and nothing happens when none is shown.
                return;
            }
        }
    }

    @Test
    public void bannerShowsOnceWhileShowingAndNotWhenAdsAreOff() {
        startGame();
        send(3, null);
        // This message arrives while the banner is still up, and the single-item list shows that
        // no second banner was added.
        send(3, null);
        assertEquals(Collections.singletonList("横幅广告 " + BuildConfig.banner_id + "  关闭"), ads(game));

        // The banner is closed first, so the empty list below comes from CanAD being false and not
        // from the show-once rule.
        closeTopAd();
        WindowHelper.CanAD = false;
        send(3, null);
        assertTrue(ads(game).isEmpty());
    }

    @Test
    public void interstitialLoadsAndShows() {
        startGame();
        send(8, null);
        assertEquals(Collections.singletonList(INSERT), ads(game));
    }

    @Test
    public void nativeRotatesInterstitialTemplatePopupSkippingWhileShown() {
        startGame();
        send(4, null);
        send(4, null);
        // The first turn shows a template and the second shows an interstitial over it, and both
        // stay on screen.
        assertEquals(Arrays.asList(TEMPLATE, INSERT), ads(game));

        send(4, null);
        // The third turn falls on the popup, but nothing opens while the template is still shown;
        // the popup may be null because none has been made yet.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("nothing loads while the template shows", popup == null || !popup.isShowing());

        // The interstitial drawn on top closes first, then the template under it.
        closeTopAd();
        closeTopAd();
        send(4, null);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The title comes from NativeAdData.getTitle, which is "广告 " plus the id, so this proves
        // the native ad loaded with loop_native_id.
        assertEquals("广告 " + BuildConfig.loop_native_id, ((TextView) popup.getContentView().findViewById(R.id.title_tv)).getText().toString());

        popup.getContentView().findViewById(R.id.close_iv).performClick();
        assertFalse(popup.isShowing());
        send(4, null);
        assertEquals("the rotation starts again", Collections.singletonList(INSERT), ads(game));

        // Hiding the content view makes TemplateAd.show fail with onAdRenderFailed, because the
        // container is no longer shown.
        game.findViewById(android.R.id.content).setVisibility(View.GONE);
        send(4, null);
        assertTrue(logged("TemplateAdDemoActivity", "onAdRenderFailed"));
        game.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        send(4, null);
        // The earlier popup reference is asserted, so this relies on the code reusing one
        // PopupWindow.
        assertTrue("a template that failed to render does not stop the rotation", popup.isShowing());
    }

    @Test
    public void nativeIdFallsBackToOtherThenInsertAndFailedTemplateFallsBackToPopupThenInterstitial() {
        startGame();
        // Only OtherNativeId and InsertID are given, and the template shows o1, so the template id
        // falls back to OtherNativeId.
        send(95, "{\"OtherNativeId\":\"o1\",\"InsertID\":\"i1\"}");
        send(4, null);
        send(4, null);
        assertEquals(Arrays.asList("模板广告 o1  关闭", "插屏广告 i1  关闭"), ads(game));

        // Clearing both static instances makes getInstance build a fresh template ad with the
        // empty id passed here, and StandInAd.load fails that id. The three log checks show the
        // failure passing on to the native ad and then to the interstitial.
        MiTemplateAd.templateAd = null;
        MiNativeAd.miNativeAd = null;
        MiTemplateAd.getInstance(game, "").loadAd();
        idle(0);
        assertTrue(logged("TemplateAdDemoActivity", "onAdLoadFailed"));
        assertTrue(logged("MiNativeAd", "onAdLoadFailed"));
        assertTrue(logged("MiInterstitialAd", "onAdLoadFailed"));
    }

    @Test
    public void rewardedVideoRewardsUnderMessageIdWithFiveSecondCooldown() {
        startGame();
        send(1205, null);
        assertEquals(Collections.singletonList("激励视频 " + BuildConfig.reward_video_id + "  关闭"), ads(game));
        // The video is shown, but nothing for 1205 reaches Unity until onReward fires VIDEO_MILLIS
        // later.
        assertFalse(unity().contains("1205"));
        idle(RewardVideoAd.VIDEO_MILLIS);
        assertTrue(reached(1205, 1, "获得奖励"));

        // A second request inside the cooldown only shows a toast; the first video is still up,
        // hence one view.
        send(1205, null);
        assertEquals("广告冷却中，请等待", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ads(game).size());

        // A flat payload replaces every id, so this empty one clears the reward id. Moving
        // LastVideoTime back 5001 ms passes the 5000 ms cooldown, and the load with the empty id
        // fails as -1 under message 1305.
        send(95, "{}");
        XiaoMiSDK.LastVideoTime = System.currentTimeMillis() - 5001;
        send(1305, null);
        assertTrue(reached(1305, -1, "广告加载失败"));
    }

    @Test
    public void splashMatchesGameOrientationSwallowsBackAndFinishesOnSkipDismissOrError() {
        // MainAct is a bare Activity whose resources report landscape, giving the splash a game
        // orientation to copy.
        Configuration land = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Resources landscape = RuntimeEnvironment.getApplication().createConfigurationContext(land).getResources();
        WindowHelper.MainAct = new Activity() {
            @Override
            public Resources getResources() {
                return landscape;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizonSplashAdActivity.class).putExtra("splashid", "s1");
        HorizonSplashAdActivity splash = Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        // The splash load is posted on the main looper, so its view appears only after the queue
        // runs.
        idle(0);
        assertEquals(Collections.singletonList("开屏广告 s1  关闭"), ads(splash));
        // Back is consumed, returning true, and does not finish the splash.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // A tap on the splash counts as a skip, which finishes the activity.
        splash.findViewById(android.R.id.closeButton).performClick();
        idle(0);
        assertTrue(splash.isFinishing());

        // Left alone, the splash is dismissed by the callback posted SHOW_MILLIS after it shows,
        // and the dismissal finishes the activity.
        HorizonSplashAdActivity waited = Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup().get();
        idle(MMAdSplash.SHOW_MILLIS);
        assertTrue(waited.isFinishing());

        // An empty splashid makes the load fail through onError, and the activity then finishes.
        HorizonSplashAdActivity failed = Robolectric.buildActivity(HorizonSplashAdActivity.class, new Intent(intent).putExtra("splashid", "")).setup().get();
        idle(0);
        assertTrue("a failed load does not leave a blank screen", failed.isFinishing());
    }
}
