/*
 * Checks how the host activity reacts to pause and resume, to the network dropping and returning,
 * and to an activity result. Each reaction is read from PlatformBase log lines or from the printed
 * game messages. The network part uses real sleeps and polling, because the change is observed
 * only as wall-clock time passes.
 */
package com.meltevia.minigame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltevia.modulebase.Utils.WindowHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Alone in its class, so that no other MainActivity's network timer runs beside this one's. */
public class HostEventsTest extends AppTestBase {

    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms until the condition holds or the time runs out. It then checks once
        // more, so a change right at the deadline still counts.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    @Test
    public void pauseResumeReconnectAndLoginResultReachThePlatform() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();

        controller.pause();
        assertTrue(logged("PlatformBase", "readMethod: 99"));
        controller.resume();
        assertTrue(logged("PlatformBase", "readMethod: 98"));

        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Letting 1.5 s pass with the network unchanged shows that a steady connection sends no
        // 97.
        Thread.sleep(1500);
        assertFalse("no 97 while the network stays up", logged("PlatformBase", "readMethod: 97"));
        // With no active network, NetOline reports offline. The timer must first record that, by
        // clearing IS_ONLINE, before restoring the network can count as an offline-to-online
        // change.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(within(3000, () -> !WindowHelper.IS_ONLINE));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(within(3000, () -> logged("PlatformBase", "readMethod: 97")));

        // Request code 8888 with result 0 and no data is enough to send the login callback text to
        // the game.
        game.onActivityResult(8888, 0, null);
        assertTrue(unity().contains("华为登录回调"));
    }
}
