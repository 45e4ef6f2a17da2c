package com.DefaultCompany.racing;

/**
 * Ad ids of this build. MainActivity reads them by name and fills only the slots that are empty.
 */
public final class BuildConfig {
    public static final String splash_id = "YOUR_SPLASH_AD_ID";
    public static final String banner_id = "YOUR_BANNER_AD_ID";
    public static final String reward_video_id = "YOUR_REWARD_VIDEO_AD_ID";
    public static final String insert_id = "YOUR_INSERT_AD_ID";
    public static final String loop_native_id = "YOUR_NATIVE_AD_ID_1";
    public static final String other_native_id = "YOUR_NATIVE_AD_ID_2";
    public static final String pause_native_id = "YOUR_NATIVE_AD_ID_3";
    public static final String result_native_id = "YOUR_NATIVE_AD_ID_4";
}
