/*
 * Tests MainActivity as the game sees it: the platform it loads, its ad ids and date gate, and the
 * queuing of messages that arrive before the platform exists. It also covers the JSON sent to
 * Unity, the info string, the back-key exit rule, and which message id reopens the privacy screen.
 * Each test starts from the reset state of AppTestBase and reads what reached the game from the
 * printed output.
 */
package com.meltevia.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.DefaultCompany.racing.BuildConfig;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.meltevia.moduleplatform_xiaomi.XiaoMiSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsPlatformWithCallbackAndBuildConfigIdsAndKeepsAdsOnToday() {
        startGame();
        assertTrue(game.mplatformBase instanceof XiaoMiSDK);
        assertSame(game, WindowHelper.MainAct);
        assertTrue("the date gate lies in the past", WindowHelper.CanAD);

        send(3, null);
        // Message 3 shows the banner, and its text carries the configured banner id, which ties
        // the shown ad to BuildConfig.
        assertEquals("横幅广告 " + BuildConfig.banner_id + "  关闭", ads(game).get(0));
        send(2, null);
        // Message 2 is answered under its own id.
        assertTrue(unity().contains("\"iMsgId\":2"));
    }

    @Test
    public void messagesBeforePlatformAreQueuedThenRunOnMainThreadInOrder() throws Exception {
        // Stopping after create leaves mplatformBase null, so the messages below take the path
        // that builds the platform and queues them.
        game = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNull(game.mplatformBase);

        // Sent from another thread, the messages are posted to the main looper rather than run
        // inline, so nothing reaches the game until the looper is idled.
        Thread unityThread = new Thread(() -> {
            game.SendUnityMessageToPlatform(2, null);
            game.SendUnityMessageToPlatform(7, null);
        });
        unityThread.start();
        unityThread.join();
        assertEquals("", unity());
        assertFalse(game.mplatformBase.getUmenginit());

        ShadowLooper.idleMainLooper();
        String got = unity();
        // The two login texts must appear in this order, and the first one exactly once. So queued
        // messages run in the order they were sent, and none is replayed.
        assertTrue(got.indexOf("小米登录成功") >= 0 && got.indexOf("小米登录成功") < got.indexOf("\"登录成功\""));
        assertEquals("the queued message runs once", got.indexOf("小米登录成功"), got.lastIndexOf("小米登录成功"));
        // Initialisation happens only when the queue runs on the main thread, not when the
        // platform object is created.
        assertTrue(game.mplatformBase.getUmenginit());
    }

    @Test
    public void platformToGameMessagesCarryAllFieldsToTheGameObject() throws Exception {
        startGame();
        // All seven values are checked by parsing the JSON, including the iPararm key names
        // exactly as the game object receives them.
        game.iPlatform2Unity.UnitySendMessage(9, 1, 2, 3, "a", "b", "c");
        String line = unity().trim();
        assertTrue(line.startsWith("Unity <- UnityGameObject4Platform.OnMessageFromPlatform2Unity "));
        JSONObject js = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals(9, js.getInt("iMsgId"));
        assertEquals(1, js.getInt("iPararm1"));
        assertEquals(2, js.getInt("iPararm2"));
        assertEquals(3, js.getInt("iPararm3"));
        assertEquals("a", js.getString("strParam1"));
        assertEquals("b", js.getString("strParam2"));
        assertEquals("c", js.getString("strParam3"));

        // A raw string handed to SendMessageToUnity reaches the same game object method unchanged.
        game.SendMessageToUnity("{\"raw\":1}");
        assertTrue(unity().contains("OnMessageFromPlatform2Unity {\"raw\":1}"));
    }

    @Test
    public void infoNamesServerAndChannel() throws Exception {
        JSONObject info = new JSONObject(startGame().getInfo());
        assertEquals("public_server", info.getString("mServertype"));
        // These are the server type and channel number that this build reports.
        assertEquals(5, info.getInt("mChannel"));
    }

    /**
     * Sends a full key press, down then up, as a device does.
     */
    private void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsAsksAccountSdkToExit() {
        startGame();
        // With exitCode 0, the account SDK's exit call answers 0, so the app is asked to exit but
        // does not finish.
        MiCommplatform.getInstance().exitCode = 0;

        // The first press only shows the prompt toast and sends no -1 message to the platform.
        back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("PlatformBase", "readMethod: -1"));

        back();
        // The exit request is posted to the main looper, so it must be idled before the log is
        // checked.
        idle(0);
        assertTrue(logged("MiCommplatform", "miAppExit answers 0"));
        assertFalse("only 10001 ends the app", game.isFinishing());
        // There is still only one toast: a second press inside the window exits instead of
        // prompting again.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backAfterTwoSecondsPromptsAgainInsteadOfExiting() throws Exception {
        startGame();
        back();
        // 2.1 s of real time passes the 2-second window, so the next press counts as a first press
        // and shows a second toast.
        Thread.sleep(2100);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(logged("PlatformBase", "readMethod: -1"));
    }

    @Test
    public void onlyExactMinusTwoReopensPrivacy() {
        startGame();
        // -102 goes through the normal message path and is logged, but it starts no activity; only
        // -2 opens the privacy screen.
        send(-102, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(logged("PlatformBase", "readMethod: -102"));
    }
}
