/*
 * Tests the consent screen that the manifest names as launcher. It covers which policy page loads
 * online and offline, what agree and refuse store and start, and that a stored consent skips
 * straight to the game. It also checks that opening the screen from the game with the secoundIn
 * extra shows only the acknowledge button. Consent is the Hilp_agree key in the SPUtils
 * preferences file.
 */
package com.meltevia.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.bsldmmtwk.mi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PrivacyActivity1Test extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private PrivacyActivity1 launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the launcher really is PrivacyActivity1 before building it with the intent
        // the system would use.
        assertEquals(PrivacyActivity1.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity1.class, launcher).setup().get();
    }

    private static String url(PrivacyActivity1 activity) {
        return shadowOf((WebView) activity.findViewById(R.id.MywebView)).getLastLoadedUrl();
    }

    @Test
    public void firstLaunchShowsOnlinePolicyAndAgreeSavesConsentAndOpensGame() {
        PrivacyActivity1 privacy = launch();
        assertEquals("https://privacy.example/file/policy.html", url(privacy));
        // On a first launch nothing starts until the player answers.
        assertNull(shadowOf(app).getNextStartedActivity());

        privacy.findViewById(R.id.agree).performClick();

        // Agreeing stores the key, opens MainActivity and finishes the privacy screen.
        assertTrue(SPUtils.contains(app, "Hilp_agree"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void offlineShowsBundledPolicyAndRefuseClosesWithoutConsent() {
        // Without an active network, the screen loads the bundled asset copy of the page.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PrivacyActivity1 privacy = launch();
        assertEquals("file:///android_asset/web/index.html", url(privacy));

        privacy.findViewById(R.id.refuse).performClick();

        assertTrue(privacy.isFinishing());
        // Refusing closes the screen and leaves the key absent, so the next launch asks again.
        assertFalse(SPUtils.contains(app, "Hilp_agree"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void returningLaunchGoesStraightToGame() {
        // Storing consent beforehand makes this a returning launch.
        SPUtils.put(app, "Hilp_agree", true);
        PrivacyActivity1 privacy = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void reviewFromGameShowsKnowOnlyAndNeverSkipsAhead() {
        SPUtils.put(app, "Hilp_agree", true);
        launch();
        // Clearing the started intents drops the game start from the skip, so the next intent read
        // is the one sent by message -2.
        shadowOf(app).clearNextStartedActivities();
        startGame();

        // Message -2 reopens the privacy screen with secoundIn set to true.
        send(-2, null);

        Intent review = shadowOf(app).getNextStartedActivity();
        assertTrue(review.getBooleanExtra("secoundIn", false));
        PrivacyActivity1 privacy = Robolectric.buildActivity(PrivacyActivity1.class, review).setup().get();
        // With secoundIn set, the answer buttons are hidden and the know panel shown. Despite the
        // stored consent, the screen neither finishes nor starts the game.
        assertEquals(View.GONE, privacy.findViewById(R.id.bottom_btn).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.scound).getVisibility());
        assertFalse(privacy.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // know only closes the screen, which leaves the game underneath.
        privacy.findViewById(R.id.know).performClick();
        assertTrue(privacy.isFinishing());
    }
}
