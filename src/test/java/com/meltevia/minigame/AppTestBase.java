/*
 * Base for the Robolectric tests. Before each test it resets the static flags and singletons that
 * would otherwise carry over between tests in one process. It also sends System.out into a buffer,
 * which later checks read as the game's inbox. Helpers start MainActivity through its full
 * lifecycle, deliver a message and drain the main looper, advance the looper clock, and search the
 * logs and the view tree. The real output stream is put back after each test.
 */
package com.meltevia.minigame;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltevia.modulebase.Utils.WindowHelper;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiBannerAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiNativeAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiTemplateAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up: the app's static state back to a fresh start, the game (MainActivity) started as
 * Android starts it, messages sent as the game sends them, and what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected MainActivity game;

    @Before
    public void freshApp() {
        WindowHelper.CanAD = true;
        WindowHelper.IS_ONLINE = true;
        XiaoMiSDK.LastVideoTime = 0;
        // Clearing the shared ad singletons makes the next MainActivity build new ad objects
        // attached to its own window, not to a window from an earlier test.
        MiNativeAd.miNativeAd = null;
        MiTemplateAd.templateAd = null;
        MiBannerAd.bannerAd = null;
        MiCommplatform.getInstance().loginCode = 0;
        stdout = System.out;
        // Autoflush puts each printed message into the buffer at once, where unity and reached can
        // read it.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected MainActivity startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        return game;
    }

    protected void send(int id, String payload) {
        game.SendUnityMessageToPlatform(id, payload);
        // Idling after the call runs whatever the message posted to the main thread before the
        // test checks its effects.
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** What the Unity stand-in printed: the messages that reached the game. */
    protected String unity() {
        return printed.toString(UTF_8);
    }

    /** Whether the game got this message id with this result and text. */
    protected boolean reached(int id, int result, String text) {
        // Matches the start of the printed JSON exactly, key names included. For reached(2, 1,
        // "x") the needle is {"iMsgId":2,"iPararm1":1,"iPararm2":0,"iPararm3":0,"strParam1":"x".
        // So only messages whose second and third integers are 0 can match.
        return unity().contains("{\"iMsgId\":" + id + ",\"iPararm1\":" + result + ",\"iPararm2\":0,\"iPararm3\":0,\"strParam1\":\"" + text + "\"");
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
    }

    /** Texts of the stand-in ads on the activity's screen. */
    protected static List<String> ads(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Ad views are found by the framework closeButton id, and each one must be a TextView. The
        // walk is depth-first in child order, so get(0) is the first such view in the tree.
        if (view.getId() == android.R.id.closeButton) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
