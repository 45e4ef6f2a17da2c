/*
 * Checks XiaoMiSDK's account and ad-id handling through game messages. It covers login and its
 * retry dialog, the phone-state request made at ad init, and ad ids set by message 95 in two JSON
 * shapes and merged with build ids. It also covers ids carried in a message payload, the timed
 * banner carousel and the custom listener. Login answers come from the MiCommplatform singleton's
 * loginCode, and results are read from what reached Unity and from the texts of shown ad views.
 */
package com.meltevia.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bsldmmtwk.mi.R;
import com.meltevia.moduleplatform_xiaomi.XiaoMiSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class XiaoMiSDKTest extends AppTestBase {

    @Test
    public void accountInitReportsSuccessToGame() {
        startGame();
        send(2, null);
        assertTrue(reached(2, 1, "小米登录成功"));
    }

    @Test
    public void loginSuccessReportsToGame() {
        startGame();
        send(7, null);
        assertTrue(reached(7, 1, "登录成功"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginFailureShowsBlockingDialogWhoseConfirmRetries() {
        startGame();
        // The test's own message names -18006 as a login already under way, and for that code
        // nothing for message 7 reaches Unity.
        MiCommplatform.getInstance().loginCode = -18006;
        send(7, null);
        assertFalse("a login already under way is not reported", unity().contains("\"iMsgId\":7"));

        MiCommplatform.getInstance().loginCode = -1;
        send(7, null);
        assertTrue(reached(7, -1, "登录失败"));
        // Any other failure is reported, and it opens a dialog that cannot be cancelled and whose
        // negative button exits the game.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // miLogin reads loginCode at call time and posts its answer, so setting 0 before the
        // confirm click makes the retry succeed once the queue runs. The instance is static, so a
        // value left here carries into later tests in the same JVM unless something resets it.
        MiCommplatform.getInstance().loginCode = 0;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(reached(7, 1, "登录成功"));
    }

    @Test
    public void adSdkInitAsksPhoneStateAndReportsSuccess() {
        startGame();
        send(1, null);
        // The last permission request starts with READ_PHONE_STATE, and the init is still reported
        // as a success.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(reached(1, 1, "初始化成功"));
    }

    @Test
    public void adParamsShapeCopiesOnlyNonEmptyIds() {
        startGame();
        send(95, "{\"projectName\":\"p\",\"SplashId\":\"s1\",\"BannerId\":\"b1\",\"InsertID\":\"i1\",\"RewardVideoId\":\"r1\"}");
        send(3, null);
        // With projectName present, the given ids are copied in, and the banner uses b1.
        assertEquals(Collections.singletonList("横幅广告 b1  关闭"), ads(game));

        send(95, "{\"projectName\":\"p\",\"InsertId\":\"i2\",\"InsertID\":\"i3\",\"RewardVideoId\":\"\"}");
        send(8, null);
        send(1205, null);
        // Both InsertId and InsertID are given and i2 shows, so InsertId wins in this shape.
        assertTrue(ads(game).contains("插屏广告 i2  关闭"));
        assertTrue("an empty id keeps the old one", ads(game).contains("激励视频 r1  关闭"));
    }

    @Test
    public void flatShapeReplacesIdsAndFillsInsertFromLegacyThenBuildIdsOnlyFillGaps() {
        startGame();
        // Without projectName, the ids are replaced as a whole and the insert id is filled from
        // InsertIdLegacy. The reward id is left empty, so the video load fails.
        send(95, "{\"BannerId\":\"b2\",\"InsertIdLegacy\":\"L\"}");
        send(8, null);
        assertEquals(Collections.singletonList("插屏广告 L  关闭"), ads(game));
        send(1205, null);
        assertTrue("the build's reward id is gone", reached(1205, -1, "广告加载失败"));

        // Build ids only fill gaps: the banner stays b2, while the empty reward id takes r.
        game.mplatformBase.mergeBuildConfigAdIds("s", "x", "r", "i", "", "", "", "");
        // Clears the video cooldown so that the 1205 below is not refused.
        XiaoMiSDK.LastVideoTime = 0;
        send(3, null);
        send(1205, null);
        assertTrue(ads(game).contains("横幅广告 b2  关闭"));
        assertTrue(ads(game).contains("激励视频 r  关闭"));
    }

    @Test
    public void messagePayloadIdWinsOverStoredId() {
        startGame();
        // The id in the message payload wins over the stored banner id.
        send(3, "p3");
        assertEquals(Collections.singletonList("横幅广告 p3  关闭"), ads(game));
    }

    @Test
    public void carouselLoadsTheResourceBannerEveryPeriod() {
        startGame();
        send(95, "{\"BannerId\":\"b2\"}");
        XiaoMiSDK sdk = (XiaoMiSDK) game.mplatformBase;
        sdk.scheduleTimeout();
        // Nothing shows one millisecond short of TIME_MILLS, and a banner shows at exactly
        // TIME_MILLS.
        idle(sdk.TIME_MILLS - 1);
        assertTrue(ads(game).isEmpty());
        idle(1);
        // The carousel uses the BannerID resource, not the b2 set by message 95.
        String banner = "横幅广告 " + game.getString(R.string.BannerID) + "  关闭";
        assertEquals(Collections.singletonList(banner), ads(game));

        game.findViewById(android.R.id.closeButton).performClick();
        // After the banner is closed, the next period brings exactly one banner again.
        idle(sdk.TIME_MILLS);
        assertEquals(Collections.singletonList(banner), ads(game));
    }

    @Test
    public void customListenerIsCalledOnHandlerData() {
        startGame();
        // An array holds the count because the lambda may only capture an effectively final local.
        int[] calls = {0};
        game.mplatformBase.getCustomListenerHandle().setCustomListener(() -> calls[0]++);
        game.mplatformBase.getCustomListenerHandle().handlerData();
        assertEquals(1, calls[0]);
    }
}
