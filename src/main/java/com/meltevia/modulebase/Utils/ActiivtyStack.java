/*
 * Keeps one process-wide stack of activities behind the singleton that getScreenManager returns.
 */
package com.meltevia.modulebase.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open activities, pushed on create and popped on destroy.
 */
public class ActiivtyStack {
    private static final ActiivtyStack instance = new ActiivtyStack();
    private final Stack<Activity> activities = new Stack<>();

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity(Activity activity) {
        // Removes by equality from anywhere in the stack, not only the top, so destroys that come
        // out of order still work. An absent activity is ignored.
        activities.remove(activity);
    }
}
