package com.xiaomi.ad.mediation;

/** Part of the stand-in for Xiaomi's ad mediation SDK (see MMAdSplash): an ad error. */
public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
