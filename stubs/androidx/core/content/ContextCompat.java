package androidx.core.content;

import android.content.Context;
import android.os.Process;

/** Stand-in for androidx.core, which is not served here: hands on to the platform's own call. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
