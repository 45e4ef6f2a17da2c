package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx.core, which is not served here: hands on to the platform's own call. */
public class ActivityCompat {
    /**
     * Always calls Activity.requestPermissions, unlike androidx, which also serves API levels
     * below 23 that lack this method.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
