package com.xiaomi.gamecenter.sdk;

/** Part of the stand-in for Xiaomi's account SDK (see MiCommplatform). */
public interface OnExitListner {
    void onExit(int code);
}
