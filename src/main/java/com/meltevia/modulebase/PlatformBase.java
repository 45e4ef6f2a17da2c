/*
 * Base class for platform modules. MainActivity creates a subclass by reflection and first calls
 * InitCallBack, then mergeBuildConfigAdIds. Ad ids live in adPara and can be set from two JSON
 * formats by InitAdPara or completed with build-config values. Game requests come in through
 * readMethod, which subclasses override, and results go back through SendMessageToUnity. This
 * class only logs those requests. The same instance also holds the current activity, the Umenginit
 * flag and one custom listener slot.
 */
package com.meltevia.modulebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

//所有平台都需要使用继承这个类，然后在反射加载时候替换
public abstract class PlatformBase {
    protected IPlatform2Unity m_IPlatform2Unity;
    /**
     * 所有广告参数对象。
     */
    protected volatile AdPara adPara = new AdPara();
    protected Activity mactivity;
    protected boolean Umenginit = false;
    protected CustomListenerHandle listenerHandle = new CustomListenerHandle();

    /**
     * 应用存储的广告Id，分为bannerId，nativeId，rewardId，splashId，
     */
    protected String bannerId = "";
    protected String nativeId = "";
    protected String rewardId = "";
    /**
     * Apart from nativeId, these start empty so that mergeBuildConfigAdIds can fill them from
     * adPara. No method shown here sets nativeId.
     */
    protected String splashId = "";
    /**
     * 回调Unity方法入参，Activity对象等。
     * @param iPlatform2Unity IPlatform2Unity 对象
     * @param activity Activity 主Activity
     */
    public void InitCallBack(IPlatform2Unity iPlatform2Unity, Activity activity) {
        this.m_IPlatform2Unity = iPlatform2Unity;
        mactivity = activity;
    }

    /**
     * 解析广告参数 JSON。
     * @param para String
     */
    public synchronized void InitAdPara(String para) {
        if (TextUtils.isEmpty(para)) return;
        try {
            // The format is chosen by substring. For example, {"BannerId":"b1"} contains neither
            // key and takes the AdPara path, which replaces adPara entirely, so slots filled
            // earlier from build config are lost. JSON containing either key is merged field by
            // field instead, and there InsertIdLegacy, which AdParams lacks, is not read.
            if (para.contains("projectName") || para.contains("SplashId")) {
                AdParams adParams = JSON.parseObject(para, AdParams.class, Feature.SupportNonPublicField);
                if (adParams != null) {
                    copyFromAdParams(adParams);
                }
            } else {
                AdPara parsed = JSON.parseObject(para, AdPara.class);
                if (parsed != null) {
                    adPara = parsed;
                }
            }
            normalizeAdParaFields();
            Log.d("PlatformBase", "InitAdPara: " + JSON.toJSONString(adPara));
        } catch (Exception e) {
            // A parse failure is logged, and adPara is left as it was.
            Log.e("PlatformBase", "InitAdPara failed", e);
        }
    }

    /**
     * 用构建参数补全空缺广告位。
     */
    public synchronized void mergeBuildConfigAdIds(String splash, String banner, String rewardVideo,
                                                   String insert, String loopNative, String otherNative,
                                                   String pauseNative, String resultNative) {
        // Build-config values only fill empty slots, so they never override parsed ids. After this
        // merge, an AdParams-path InitAdPara overwrites only the slots it provides non-empty,
        // while an AdPara-path InitAdPara discards everything.
        if (TextUtils.isEmpty(adPara.SplashId)) adPara.SplashId = splash;
        if (TextUtils.isEmpty(adPara.BannerId)) adPara.BannerId = banner;
        if (TextUtils.isEmpty(adPara.RewardVideoId)) adPara.RewardVideoId = rewardVideo;
        if (TextUtils.isEmpty(adPara.InsertID)) adPara.InsertID = insert;
        if (TextUtils.isEmpty(adPara.LoopNativeId)) adPara.LoopNativeId = loopNative;
        if (TextUtils.isEmpty(adPara.OtherNativeId)) adPara.OtherNativeId = otherNative;
        if (TextUtils.isEmpty(adPara.PauseNativeId)) adPara.PauseNativeId = pauseNative;
        if (TextUtils.isEmpty(adPara.ResultNativeId)) adPara.ResultNativeId = resultNative;
        // Copies of the merged slots, again set only when empty.
        if (TextUtils.isEmpty(bannerId)) bannerId = adPara.BannerId;
        if (TextUtils.isEmpty(rewardId)) rewardId = adPara.RewardVideoId;
        if (TextUtils.isEmpty(splashId)) splashId = adPara.SplashId;
        Log.d("PlatformBase", "mergeBuildConfigAdIds: banner=" + adPara.BannerId + ", reward=" + adPara.RewardVideoId);
    }

    protected void copyFromAdParams(AdParams params) {
        // Only non-empty incoming ids overwrite the current ones; absent fields keep what adPara
        // already held.
        if (!TextUtils.isEmpty(params.getSplashId())) adPara.SplashId = params.getSplashId();
        if (!TextUtils.isEmpty(params.getBannerId())) adPara.BannerId = params.getBannerId();
        if (!TextUtils.isEmpty(params.getRewardVideoId())) adPara.RewardVideoId = params.getRewardVideoId();
        if (!TextUtils.isEmpty(params.getInsertId())) adPara.InsertID = params.getInsertId();
        if (!TextUtils.isEmpty(params.getLoopNativeId())) adPara.LoopNativeId = params.getLoopNativeId();
        if (!TextUtils.isEmpty(params.getOtherNativeId())) adPara.OtherNativeId = params.getOtherNativeId();
        if (!TextUtils.isEmpty(params.getPauseNativeId())) adPara.PauseNativeId = params.getPauseNativeId();
        if (!TextUtils.isEmpty(params.getResultNativeId())) adPara.ResultNativeId = params.getResultNativeId();
        if (!TextUtils.isEmpty(params.getIconId())) adPara.IconID = params.getIconId();
    }

    protected void normalizeAdParaFields() {
        // Syncs in both directions. For example, a legacy value "x" with InsertID null sets
        // InsertID to "x", and the second test is then false because the legacy field is already
        // set.
        if (TextUtils.isEmpty(adPara.InsertID) && !TextUtils.isEmpty(adPara.InsertIdLegacy)) {
            adPara.InsertID = adPara.InsertIdLegacy;
        }
        if (!TextUtils.isEmpty(adPara.InsertID) && TextUtils.isEmpty(adPara.InsertIdLegacy)) {
            adPara.InsertIdLegacy = adPara.InsertID;
        }
    }

    public boolean getUmenginit(){
        return this.Umenginit;
    }
    public void UmenginitSuccess(){
        this.Umenginit = true;
    }

    //Unity调用原生接口，具体平台会重写 返回Unity 走SendMethod回调,
    public void readMethod(int Method, String str){
        Log.d("PlatformBase", "readMethod: " + Method + "===" + str);
    }

    public void setActivity(Activity activity) {
        mactivity = activity;
    }

    /**
     * 原生调用Unity的接口。
     * @param iMsgId int
     * @param iParam1 int
     * @param iParam2 int
     * @param iParam3 int
     * @param strParam1 String
     * @param strParam2 String
     * @param strParam3 String
     */
    final protected void SendMessageToUnity(int iMsgId, int iParam1, int iParam2, int iParam3, String strParam1, String strParam2, String strParam3)
    {
        // Calls made before InitCallBack are logged and dropped.
        if(m_IPlatform2Unity == null){
            Log.d("SendtoUnity", "m_IPlatform2Unity is null");
            return;
        }
        m_IPlatform2Unity.UnitySendMessage(iMsgId,iParam1,iParam2,iParam3,strParam1, strParam2, strParam3);
    }

    /**
     * 可重写，回调方法，某些平台回调方式可能为固定的，
     * 如华为回调路径为onActivityResult，则调用它的同时会调用此方法。
     * @param Method int
     * @param intent Intent
     */
    public void HWloginCallback(int Method, Intent intent){
        System.out.println("华为登录回调");
    }

    public CustomListenerHandle getCustomListenerHandle(){
        return listenerHandle;
    }

    public class CustomListenerHandle{
        private CustomListenerInterface customListenerInterface = null;

        public void setCustomListener(CustomListenerInterface customListenerInterface){
            this.customListenerInterface = customListenerInterface;
        }

        /**
         * Call setCustomListener first. The listener field starts null and is not checked here.
         */
        public void handlerData(){
            customListenerInterface.updateData();
        }
    }
}
