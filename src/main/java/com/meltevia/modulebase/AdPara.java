/*
 * Mutable holder for ad slot ids that PlatformBase fills from JSON and build config. PlatformBase
 * keeps InsertID and InsertIdLegacy in step with each other.
 */
package com.meltevia.modulebase;

public class AdPara {
    public  String InsertIdLegacy;
    public  String SplashId;
    public  String BannerId;
    public  String RewardVideoId;
    public  String LoopNativeId;
    public  String OtherNativeId;
    public  String PauseNativeId;
    public  String ResultNativeId;
    public  String IconID;
    public String InsertID;
}
