package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Xiaomi's ad SDK (see StandInAd): init answers success on the main looper. */
public class MimoSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, InitCallback callback) {
        StandInAd.MAIN.post(callback::success);
    }

    public static void setDebugOn(boolean debug) {
        Log.d("MimoSdk", "setDebugOn " + debug);
    }
}
