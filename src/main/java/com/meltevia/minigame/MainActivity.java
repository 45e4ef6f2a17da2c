/*
 * Hosts the Unity player and bridges it to an ad or platform module that is loaded by reflection
 * from a fixed class name on the first onStart. Messages from the game go through
 * SendUnityMessageToPlatform. If the module is not loaded yet, they wait in pendingUnityMessages
 * and are flushed in order once loading succeeds. After that, each message is posted to the main
 * thread and handed to readMethod. Platform2Unity carries messages the other way, as JSON sent to
 * a Unity object. Lifecycle, back-key and network-change events reach the module as fixed numeric
 * codes through readMethod.
 */
package com.meltevia.minigame;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.DefaultCompany.racing.BuildConfig;
import com.meltevia.modulebase.IPlatform2Unity;
import com.meltevia.modulebase.PlatformBase;
import com.meltevia.modulebase.Utils.MyStringUtils;
import com.meltevia.modulebase.Utils.WindowHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity  {

    //平台相关
    String packeg;
    /**
     * Null until initPlatform loads the module. Volatile so the unlocked null checks here and on
     * the timer thread see the assignment.
     */
    volatile PlatformBase mplatformBase = null;
    /**
     * Messages that arrive before the module exists. Guarded by this activity's monitor, and
     * replayed first-in first-out by flushPendingUnityMessages.
     */
    final List<PendingUnityMessage> pendingUnityMessages = new ArrayList<>();
    ModulePlatform modulePlatform;
    //调用命令实现类，所有平台共用这个类实现
    IPlatform2Unity iPlatform2Unity = new Platform2Unity();

    /**
     * Handed to the module in InitCallBack as its only route back to the game. The seven arguments
     * are packed into one JSON string for UnitySendMessage.
     */
    class Platform2Unity implements IPlatform2Unity {
        @Override
        public void UnitySendMessage(int iMsgId, int iParam1, int iParam2, int iParam3, String strParam1, String strParam2, String strParam3)
        {
            try {
                JSONObject js = new JSONObject();
                js.put("iMsgId", iMsgId);
                // The keys are spelled exactly as written here (iPararm1 and so on), so renaming
                // them changes the payload the Unity side receives.
                js.put("iPararm1", iParam1);
                js.put("iPararm2", iParam2);
                js.put("iPararm3", iParam3);
                js.put("strParam1", strParam1);
                js.put("strParam2", strParam2);
                js.put("strParam3", strParam3);
                UnityPlayer.UnitySendMessage("UnityGameObject4Platform", "OnMessageFromPlatform2Unity", js.toString());
            } catch (JSONException e) {
                // On a JSON error the message is dropped after the stack trace is printed.
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Unity", "MainActivity onCreate");
        super.onCreate(savedInstanceState);
        long startTime = MyStringUtils.String2Long("2026-07-01 19:00:00");
        long currentTimeMillis = System.currentTimeMillis();
        // Before a fixed start time, ads are switched off through WindowHelper.CanAD. From that
        // time on, the flag is left as it was.
        if(currentTimeMillis<startTime){
            WindowHelper.CanAD = false;
        }
        WindowHelper.MainAct = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //初始化平台
        initPlatform();
    }

    /**
     * Synchronized together with the null check, so concurrent callers load the module at most
     * once. If loading throws, mplatformBase stays null, messages keep queuing, and each later
     * SendUnityMessageToPlatform tries again.
     */
    private synchronized void initPlatform() {
        if (mplatformBase != null) return;
        //小米版本
        packeg = "com.meltevia.moduleplatform_xiaomi.XiaoMiSDK";

        try {
            PlatformBase platformBase = (PlatformBase) Class.forName(packeg).newInstance();
            Log.d("MainActivity", "initPlatform: platformBase" + platformBase.toString());
            // Published before InitCallBack runs, so dispatchUnityMessage can already see the
            // module while it is being set up.
            mplatformBase = platformBase;
            //调用平台,Start总入口
            mplatformBase.InitCallBack(iPlatform2Unity, this);
            // Fills only the ad slots that are still empty, taking values from build-config
            // fields. A missing field arrives as "" and leaves the slot unset.
            mplatformBase.mergeBuildConfigAdIds(
                    readBuildConfigString("splash_id"),
                    readBuildConfigString("banner_id"),
                    readBuildConfigString("reward_video_id"),
                    readBuildConfigString("insert_id"),
                    readBuildConfigString("loop_native_id"),
                    readBuildConfigString("other_native_id"),
                    readBuildConfigString("pause_native_id"),
                    readBuildConfigString("result_native_id"));
            WindowHelper.UMENG = "";
            // The network watch starts only after a load succeeds, which keeps it to one per
            // activity.
            scheduleTimeout();
            flushPendingUnityMessages();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    static String readBuildConfigString(String field) {
        try {
            // Looks up a public static field by name. For example, a missing "banner_id" raises an
            // exception and gives "", and a null value also gives "".
            Object v = BuildConfig.class.getField(field).get(null);
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    synchronized void flushPendingUnityMessages() {
        if (mplatformBase == null || pendingUnityMessages.isEmpty()) {
            return;
        }
        // Works on a copy and clears the queue first, so every message is replayed exactly once
        // and in arrival order.
        List<PendingUnityMessage> pending = new ArrayList<>(pendingUnityMessages);
        pendingUnityMessages.clear();
        for (PendingUnityMessage msg : pending) {
            dispatchUnityMessage(msg.msgId, msg.payload);
        }
    }
    public void SendUnityMessageToPlatform(int iMsgId, String strJson) {
        try {
            if (mplatformBase == null) {
                synchronized (this) {
                    pendingUnityMessages.add(new PendingUnityMessage(iMsgId, strJson));
                }
                // Queue first, then initialize and flush, so this message is replayed behind any
                // earlier ones. If loading fails, it stays queued.
                initPlatform();
                flushPendingUnityMessages();
                return;
            }
            dispatchUnityMessage(iMsgId, strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void dispatchUnityMessage(final int iMsgId, final String strJson) {
        if (mplatformBase == null) return;
        // The module is always called on the main looper, whatever thread sends the message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // UI 操作放到 UI 线程
            mplatformBase.setActivity(this);
            // Message -2 does not reach the module. It reopens the activity stored in
            // WindowHelper.firstAct with secoundIn set, which PrivacyActivity1 reads.
            if(iMsgId==-2){
                Intent intent = new Intent(MainActivity.this, WindowHelper.firstAct);
                intent.putExtra("secoundIn", true);
                startActivity(intent);
            }else{
                mplatformBase.readMethod(iMsgId, strJson);
            }
            // The first message to be dispatched sets the module's Umenginit flag. Later messages
            // find it already set and skip this step.
            if(!mplatformBase.getUmenginit()){
                mplatformBase.UmenginitSuccess();
            }
        });
    }

    public String getInfo(){
        try {
            JSONObject js = new JSONObject();
            js.put("mServertype", "public_server");
            js.put("mChannel", 5);
            js.put("mCompany", "Example Co.");
            js.put("mQQ", "10001");
            return js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON fails, so callers get an empty string rather than
        // null.
        return "";
    }

    //原生调用给Unity C#脚本的接口
    public void SendMessageToUnity(String strJson) {
        // Sends the same Unity object and method as Platform2Unity, but passes the caller's JSON
        // string unchanged.
        UnityPlayer.UnitySendMessage("UnityGameObject4Platform", "OnMessageFromPlatform2Unity", strJson);
    }

    /**
     * Time of the last back-press prompt. Starting at 0 makes the first press always count as more
     * than 2000 ms.
     */
    private long firstTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A first back press, or one more than 2000 ms after the last prompt, shows a toast. A
        // second press within 2000 ms sends -1 to the platform. Other keys go on to the Unity player.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 如果两次按键时间间隔大于2秒，则不退出
                if (System.currentTimeMillis() - firstTime > 2000) {
                    firstTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                } else if (mplatformBase != null) {
                    // 两次按键小于2秒时，退出应用
                    mplatformBase.readMethod(-1,null);
                }
            }
            // Back-key events, both down and up, never reach the superclass or the Unity player.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8888 is handled. The result code is not used, and the Intent is
        // forwarded unchanged with code 307.
        if(requestCode == 8888){
            // 走华为回调
            mplatformBase.HWloginCallback(307, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在onPause时判断程序是否在后台运行
        if (isApplicationInBackground(getApplicationContext())) {
            // The background check only affects logging. Code 99 is sent on every pause, whatever
            // the result.
            Log.d("MainActivity", "onPause: 置于后台");
        }
        if(mplatformBase != null)
            mplatformBase.readMethod(99,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mplatformBase != null)
            mplatformBase.readMethod(98,null);
    }

    // 检查应用是否在后台
    public static boolean isApplicationInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is examined. A null or empty list counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // 如果顶部Activity不是当前应用的类，则应用在后台
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The network watch started by scheduleTimeout; it is cancelled when the activity is destroyed.
     */
    private Timer timeoutTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    // 设置定时器检测断网到联网
    public void scheduleTimeout() {
        timeoutTimer = new Timer();
        // Polls every 1000 ms on the Timer's own thread, starting at once. Code 97 is sent only
        // for an offline-to-online change. For example, IS_ONLINE false with NetOline true sends
        // 97 and then stores true. Going from online to offline only updates the flag.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (WindowHelper.IS_ONLINE != WindowHelper.NetOline(MainActivity.this) && !WindowHelper.IS_ONLINE) {
                    Log.d("MainActivity", "断网到联网，事件派发");
                    // Returning here also skips the update below, so the change is noticed again
                    // on the next tick.
                    if(mplatformBase == null) return;
                    mplatformBase.readMethod(97,null);
                }
                WindowHelper.IS_ONLINE = WindowHelper.NetOline(MainActivity.this);

            }
        }, 0, 1000);
    }

    /**
     * An immutable pair of message id and JSON payload that is held until the module loads.
     */
    static class PendingUnityMessage {
        final int msgId;
        final String payload;

        PendingUnityMessage(int msgId, String payload) {
            this.msgId = msgId;
            this.payload = payload;
        }
    }
}
