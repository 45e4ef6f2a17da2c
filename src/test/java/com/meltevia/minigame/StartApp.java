/*
 * Drives the app from a script instead of asserting. It keeps its own stack of activity
 * controllers and starts whatever the app asks for. After each script line it idles the main
 * looper, follows started and finished activities, and prints the front screen. A showing popup
 * and dialog are searched and printed before the front activity. Commands are matched by their
 * first word, and anything other than tap, back or wait is parsed as an integer message id and
 * sent to the top-most MainActivity.
 */
package com.meltevia.minigame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command's example (not a test): it does Android's part under Robolectric. It starts
 * the manifest's launcher activity, starts each activity that the app starts in turn, and carries
 * out the steps of the file named by the system property "steps", one a line:
 * <pre>
 *   tap NAME              clicks the view with id NAME on the screen in front
 *   back                  presses the back key
 *   wait SECONDS          lets the main looper's clock run that long
 *   ID [PAYLOAD]          hands the message to MainActivity.SendUnityMessageToPlatform
 * </pre>
 * After each step it prints the screen in front; the Unity stand-in prints what reached the game.
 * Run it with: mvn -q test-compile exec:exec -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        // Takes one pending start intent off the queue, if there is one, so follow sees only
        // starts made from here on.
        shadowOf(app).getNextStartedActivity();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("== launch");
        follow();
        print();
        // Without the steps property, Paths.get receives null and the run fails before any step.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("== " + line);
            step(line.split("\\s+", 2));
            // Idling before follow lets posted work, such as queued messages, run and issue its
            // start intents first.
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            print();
        }
    }

    private void step(String[] step) {
        // peek returns the front controller. Once no activity is left it is null, and any step
        // then fails.
        Activity front = activities.peek().get();
        switch (step[0]) {
            case "tap":
                View view = find(step[1]);
                // An unknown or hidden view is reported instead of ending the run.
                if (view == null) System.out.println("no view " + step[1] + " on the screen");
                else view.performClick();
                break;
            case "back":
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                // Seconds may be fractional: 0.5 advances the looper clock by 500 ms.
                ShadowLooper.idleMainLooper((long) (Double.parseDouble(step[1]) * 1000), TimeUnit.MILLISECONDS);
                break;
            default:
                // The deque is iterated from the front, so the top-most MainActivity gets the
                // message. A first word that is not a number throws NumberFormatException.
                for (ActivityController<? extends Activity> c : activities) {
                    if (c.get() instanceof MainActivity) {
                        ((MainActivity) c.get()).SendUnityMessageToPlatform(Integer.parseInt(step[0]), step.length > 1 ? step[1] : null);
                        return;
                    }
                }
                System.out.println("MainActivity is not running: message " + step[0] + " dropped");
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // Pauses the current front before building the new activity and stops it afterwards, in
        // Android's order. A front that finished itself while starting the next one is destroyed
        // and removed from the stack.
        ActivityController<? extends Activity> below = activities.peek();
        if (below != null) below.pause();
        activities.push(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                activities.remove(below);
            }
        }
    }

    /** Starts the activities the app asked for, then closes a finished activity in front. */
    private void follow() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component are printed with their action instead of being started.
            if (next.getComponent() == null) System.out.println("asked the system: " + next.getAction());
            else start(next);
        }
        // Finished activities are popped from the front one at a time, and each one below is
        // restarted and resumed, so a chain of finishes unwinds fully. An empty stack means the
        // app has closed.
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) activities.peek().restart().resume();
        }
        // Idles again so that work posted by these lifecycle calls runs before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup and the latest dialog are considered, and only while they are
        // showing. Their order here, before the front activity, decides which view find returns
        // first.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (!activities.isEmpty()) roots.add(activities.peek().get().getWindow().getDecorView());
        return roots;
    }

    /** The top-most shown view with that id: popup and dialog first, then the last one drawn. */
    private View find(String name) {
        Resources res = app.getResources();
        // App ids are tried first, then framework ids such as closeButton, so both kinds of name
        // work in tap.
        int id = res.getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = res.getIdentifier(name, "id", "android");
        for (View root : roots()) {
            View view = find(root, id);
            if (view != null) return view;
        }
        return null;
    }

    private View find(View view, int id) {
        // Hidden subtrees are skipped as a whole. Children are searched last to first, so the view
        // drawn on top wins, and a group is matched only after none of its children matched.
        if (!view.isShown()) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return view.getId() == id ? view : null;
    }

    private void print() {
        if (activities.isEmpty()) {
            System.out.println("no activity: the app has closed");
            return;
        }
        System.out.println("activity: " + activities.peek().get().getClass().getSimpleName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) System.out.println("popup:");
        for (View root : roots()) describe(root);
        // toasts holds the count already printed, so each step prints at most one toast line, the
        // latest one, even if several toasts were shown.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void describe(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id are printed without a name prefix.
        String name = view.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(view.getId()) + ": ";
        // A WebView prints its last loaded URL, a TextView with text prints that text on one line,
        // and other groups recurse into their children. Empty TextViews and plain views print
        // nothing.
        if (view instanceof WebView) {
            System.out.println("  " + name + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + name + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i));
        }
    }
}
