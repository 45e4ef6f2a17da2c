/*
 * Routes numeric commands from the Unity side to the Xiaomi game-center and ad SDKs. readMethod
 * keys on the last two digits of the method code and dispatches to exit, login, SDK and ad-SDK
 * initialization, ad parameter setup, and the reward, interstitial, banner and native ad helpers.
 * Ad ids come from the call's parameter when one is given, and from adPara otherwise. Results go
 * back through m_IPlatform2Unity. The ad helpers are shared singletons, and the native path
 * rotates between interstitial, template and self-rendered ads on successive calls.
 */
package com.meltevia.moduleplatform_xiaomi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltevia.module.platform.xiaomi.R;
import com.meltevia.modulebase.PlatformBase;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.HorizonSplashAdActivity;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiBannerAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiInterstitialAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiNativeAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.MiTemplateAd;
import com.meltevia.moduleplatform_xiaomi.XiaoMiAD.RewardVideoView;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;

public class XiaoMiSDK extends PlatformBase {
    String TAG="XM_SDK";
    AlertDialog dialog = null ;

    private String SplashID = "";
    private int nativeRotateIndex = 0;
    /**
     * Epoch milliseconds of the last accepted reward video request. It is static, so the cooldown
     * is shared by all instances.
     */
    public static long LastVideoTime = 0;

    /**
     * Prefers the runtime id, then the fallback, and never returns null. For example, (null, "A")
     * gives "A" and ("B", "A") gives "B".
     */
    private static String pickAdId(String runtimeId, String fallbackId) {
        if (runtimeId != null && !runtimeId.isEmpty()) {
            return runtimeId;
        }
        return fallbackId != null ? fallbackId : "";
    }
    //配置延迟时间
    public long TIME_MILLS = 30000;


    public XiaoMiSDK(){

    }
    @Override
    public void readMethod(int Method, String param) {
        super.readMethod(Method,param);
        // Only the last two digits pick the action, while the full code is passed on wherever a
        // reply is sent. Java's remainder keeps the sign, so 1205 maps to 5 and -101 maps to -1.
        // Codes with no matching case are ignored after the base class has read them.
        int index = Method%100;
        switch (index){
            case -1:
                finishApp(null);
                break;
            case 7:
                login(false);
                break;
            case 2:
                initSDK(Method);
                break;
            case 5:
                RewardVideoAd(Method,pickAdId(param,adPara.RewardVideoId));
                break;
            case 1:
                initADSDSK(Method);
                break;
            case 95:
                InitAdPara(param);
                break;

            case 98:
                WindowHelper.UMENG.equals("");
                break;
            case 99:
                WindowHelper.UMENG.equals("");
                break;
            case 8:
                InsertAD(pickAdId(param,adPara.InsertID));
                break;
            case 3:
                BannerAD(pickAdId(param,adPara.BannerId));
                break;
            case 4:
                NativeAD(param);
                break;

        }
    }

    private void handleParams(JSONObject params, int method) {
        try {
            String type = params.optString("type", "");
            switch (type) {
                default:
                    Log.w(TAG, "未知的参数类型: " + type);
            }

        } catch (Exception e) {
            Log.e(TAG, "参数处理错误: " + e.getMessage());
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry login or end the process.
     */
    private void createDialog(String title,String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        login(false);
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        mactivity.finish();
                        mactivity=null;
                        System.exit(0);
                    }
                }).setCancelable(false);

        dialog =builder.create();


    }
    private void finishApp(String param) {
        MiCommplatform.getInstance().miAppExit(this.mactivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only this return code ends the process; any other code leaves the app running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    mactivity.finish();
                    mactivity=null;
                    System.exit(0);
                }
            }
        });
    }

    //激励广告
    private synchronized void RewardVideoAd(int Method,String RewardVideoId){
        // A request within 5000 ms of the last accepted one is refused with a toast. For example,
        // with the last request at 10000 ms, a call at 14000 is refused and one at 15001 is
        // accepted. The timestamp changes only on acceptance, and synchronized stops two calls
        // from both passing the check.
        if (System.currentTimeMillis()<= LastVideoTime +5000){
            Toast.makeText(this.mactivity,"广告冷却中，请等待", Toast.LENGTH_SHORT).show();
            return;
        }
        LastVideoTime = System.currentTimeMillis();
        RewardVideoView.getInstance(mactivity,RewardVideoId,Method, m_IPlatform2Unity).loadAD();
    }

    private void NativeAD(String param){

        // While WindowHelper.CanAD is false nothing loads and the rotation does not advance.
        if(!WindowHelper.CanAD){
            return ;
        }
        // The native id is taken from the parameter, then LoopNativeId, then OtherNativeId. The
        // interstitial id is InsertID, then InsertIdLegacy. If no native id is found, the
        // interstitial id is used for the native ads as well.
        String NativeID = pickAdId(param, pickAdId(adPara.LoopNativeId, adPara.OtherNativeId));
        String InsertID = pickAdId(adPara.InsertID, adPara.InsertIdLegacy);
        if (NativeID.isEmpty()) {
            NativeID = InsertID;
        }

        // These calls create the shared popups if needed. If either popup is already showing, the
        // call returns without advancing the rotation.
        if(MiNativeAd.getInstance(this.mactivity,NativeID).isShowing()||MiTemplateAd.getInstance(this.mactivity,NativeID).IsShowing()){
            return ;
        }

        // The rotation runs 0 interstitial, 1 template, 2 self-rendered, then 3 interstitial
        // again. The index advances even when the chosen id is empty and nothing loads.
        switch (nativeRotateIndex % 3) {
            case 0:
                // 插屏广告
                if (!InsertID.isEmpty()) {
                    InsertAD(InsertID);
                }
                break;
            case 1:
                // 模板原生广告
                if (!NativeID.isEmpty()) {
                    MiTemplateAd.getInstance(this.mactivity, NativeID).loadAd();
                }
                break;
            default:
                // 自渲染原生广告
                if (!NativeID.isEmpty()) {
                    MiNativeAd.getInstance(this.mactivity, NativeID).loadAd();
                }
                break;
        }
        nativeRotateIndex++;
    }

    private void InsertAD(String insertID){
        MiInterstitialAd.getInstance(this.mactivity,insertID).loadAd();
    }

    //轮播广告
    public void scheduleTimeout() {
        // The runnable reposts itself, so a banner reload is attempted every TIME_MILLS ms
        // indefinitely, starting TIME_MILLS after this call. The id comes from the BannerID string
        // resource, and the Handler uses the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XiaoMiSDK.this.BannerAD(XiaoMiSDK.this.mactivity.getString(R.string.BannerID));
                handler.postDelayed(this, TIME_MILLS);
            }
        }, TIME_MILLS);
    }

    private void ICONAD(String param){

    }

    private void moreGame(){

    }

    private void BannerAD(String bannerID){
        if(!WindowHelper.CanAD){
            return ;
        }
        MiBannerAd mBannerAd = MiBannerAd.getInstance(this.mactivity,bannerID);
        // A banner already on screen is left alone, so repeated calls and the timer do not stack
        // loads.
        if(mBannerAd.isShowing()){
            return ;
        }
        mBannerAd.loadAd();
    }

    //关闭广告
    private void closeBanner(String param){

    }

    private void SplashAD(String splashID){
        // Null or empty ids are ignored. Any other id travels in the "splashid" extra that
        // HorizonSplashAdActivity reads.
        if (splashID == null || splashID.equals("")){
            return ;
        }
        Intent intent = new Intent(this.mactivity, HorizonSplashAdActivity.class);
        intent.putExtra("splashid",splashID);
        this.mactivity.startActivity(intent);
    }

    private void login(boolean splash){
        MiCommplatform.getInstance().miLogin(this.mactivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Code 0 is success and is reported as action 7 with status 1. When splash is
                // true, the splash ad is opened after login.
                if (code == 0)
                {
                    // 登陆成功
                    String uid = miAccountInfo.getUid();
                    String sessionId = miAccountInfo.getSessionId();
                    m_IPlatform2Unity.UnitySendMessage(7,1,0,0,"登录成功","","");
                    if(splash) {
                        XiaoMiSDK.this.SplashAD(XiaoMiSDK.this.SplashID);
                    }
                }
                else if(code==-18006)
                {
                    //此时已经在进行登录操作，不能重复登录
                }
                else // 登录失败
                {
                    m_IPlatform2Unity.UnitySendMessage(7,-1,0,0,"登录失败","","");

                    // The dialog is created on the first failure and reused afterwards. show() is
                    // skipped while it is visible, so repeated failures do not stack dialogs.
                    if(dialog == null){
                        XiaoMiSDK.this.createDialog("登录失败","需要正确登录小米账号之后才能正常游戏");
                    }
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }

        });
    }

    private void initSDK(int Method){

        // Success is reported under the caller's method code straight after onUserAgreed, with no
        // result awaited.
        MiCommplatform.getInstance().onUserAgreed(this.mactivity);

        m_IPlatform2Unity.UnitySendMessage(Method,1,0,0,"小米登录成功",null,null);
    }
    private void initADSDSK(int Method){
        // 调用sdk时先要检查是否有权限，不能直接调用.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mactivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mactivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0x00);
            }
        }

        MimoSdk.init(this.mactivity, new MimoSdk.InitCallback() {
            @Override
            public void success() {
                // init成功
                Log.d(TAG, "MimoSdk init success");
                // Status 1 for success and -1 for failure are sent under the same method code, so
                // the caller can match the reply to its request.
                m_IPlatform2Unity.UnitySendMessage(Method,1,0,0,"初始化成功",null,null);
            }

            @Override
            public void fail(int i, String s) {
                // init失败
                Log.e(TAG, "MimoSdk init fail, code=" + i + ",msg=" + s);
                m_IPlatform2Unity.UnitySendMessage(Method,-1,0,0,"初始化失败",null,null);
            }
        });
        MimoSdk.setDebugOn(true);
        WindowHelper.UMENG.equals("");
    }
}
