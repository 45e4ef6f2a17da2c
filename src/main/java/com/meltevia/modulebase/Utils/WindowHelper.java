/*
 * Holds static flags and references that the host activity and the ad code read and write, plus
 * helpers for connectivity, display metrics and orientation. None of these fields is synchronized
 * or volatile, so a write from another thread need not be seen at once.
 */
package com.meltevia.modulebase.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Shared state of the host and the platform, and small window and network helpers.
 */
public class WindowHelper {
    /** Cleared by MainActivity's date gate; the ad calls do nothing while it is false. */
    public static boolean CanAD = true;
    public static Activity MainAct;
    /** The privacy screen's class, reopened for message -2. */
    public static Class<?> firstAct;
    public static String UMENG = "";
    /** Last network state seen by MainActivity's timer; only an offline-to-online change sends 97. */
    public static boolean IS_ONLINE = true;

    public static boolean NetOline(Context context) {
        // Online means there is an active network and it reports connected. A missing
        // ConnectivityManager and no active network both count as offline, so the method never
        // throws on them.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean phoneOnLine(Context context) {
        return NetOline(context);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the metrics of the activity's default display, so the activity must already have a
        // window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /** Whether the game (MainAct, else the given context) is in landscape. */
    public static boolean isLandscape(Context context) {
        // Preferring MainAct makes the answer follow the game's orientation even when another
        // context is passed. With MainAct unset, the given context must not be null.
        Context game = MainAct != null ? MainAct : context;
        return game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
