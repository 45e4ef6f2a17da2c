package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's game-center account SDK, a sign-in service that is not rebuilt here. It
 * answers on the main looper. A login answers loginCode (0 signs in with a fresh session; the
 * system property mi.loginCode sets another), an exit request answers exitCode (10001 confirms
 * the exit). A test may set either field.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public int loginCode = Integer.getInteger("mi.loginCode", 0);
    public int exitCode = 10001;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.d("MiCommplatform", "onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginCode;
        MiAccountInfo account = code == 0
                ? new MiAccountInfo(String.valueOf(Process.myUid()), UUID.randomUUID().toString()) : null;
        main.post(() -> listener.finishLoginProcess(code, account));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        int code = exitCode;
        Log.d("MiCommplatform", "miAppExit answers " + code);
        main.post(() -> listener.onExit(code));
    }
}
