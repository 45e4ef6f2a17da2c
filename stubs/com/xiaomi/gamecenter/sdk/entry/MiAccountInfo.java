package com.xiaomi.gamecenter.sdk.entry;

/** Part of the stand-in for Xiaomi's account SDK (see MiCommplatform): the signed-in account. */
public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
