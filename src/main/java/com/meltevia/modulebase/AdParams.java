/*
 * Read-only view of an ad configuration in the project format. PlatformBase.InitAdPara fills its
 * private fields through fastjson with non-public field support, since the class has no setters.
 * PlatformBase then copies the non-empty ids into AdPara.
 */
package com.meltevia.modulebase;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AdParams implements Serializable {

    public String getProjectName() {
        return projectName;
    }

    // 项目名
    private String projectName;

    public int getPlatform() {
        return platform;
    }

    // 平台
    private int platform;

    public String getAppId() {
        return AppId;
    }

    private String AppId;

    // 闪屏Id
    private String SplashId;

    public String getSplashId() {
        return SplashId;
    }

    // Banner id
    private String BannerId;

    public String getBannerId() {
        return BannerId;
    }

    // 激励视频Id
    private String RewardVideoId;

    public String getRewardVideoId() {
        return RewardVideoId;
    }

    // 原生广告
    private String LoopNativeId;

    public String getLoopNativeId() {
        return LoopNativeId;
    }

    private String OtherNativeId;

    public String getOtherNativeId() {
        return OtherNativeId;
    }

    private String PauseNativeId;

    public String getPauseNativeId() {
        return PauseNativeId;
    }

    private String ResultNativeId;

    public String getResultNativeId() {
        return ResultNativeId;
    }

    // 插屏Id
    private String InsertID;

    private String InsertId;

    public String getInsertId() {
        // Two spellings of the interstitial id may arrive. InsertId wins unless it is null or
        // empty. For example, InsertId "" with InsertID "abc" returns "abc".
        return InsertId == null || InsertId.isEmpty() ? InsertID : InsertId;
    }

    private String IconId;

    public String getIconId() {
        return IconId;
    }




    private JSONObject AdLimitPara;

    private String Changle;
    private String HKT_PKG;


}
