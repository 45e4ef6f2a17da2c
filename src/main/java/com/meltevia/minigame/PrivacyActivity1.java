/*
 * Shows the privacy policy in a WebView with agree and refuse buttons and starts MainActivity once
 * the user has agreed. On a normal launch, a stored "Hilp_agree" key sends the user straight on.
 * When secoundIn is set, which MainActivity does for message -2, the bottom buttons are hidden and
 * the other panel with the know button is shown. Each instance stores its class in
 * WindowHelper.firstAct so MainActivity can reopen it. It registers with ActiivtyStack in onCreate
 * and unregisters in onDestroy. Immersive fullscreen is applied again whenever the window gains
 * focus.
 */
package com.meltevia.minigame;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.bsldmmtwk.mi.R;
import com.meltevia.modulebase.Utils.ActiivtyStack;
import com.meltevia.modulebase.Utils.WindowHelper;

public class PrivacyActivity1 extends Activity {

    private WebView webView;

    Button agree ;
    Button refuse;
    Button know;

    boolean secoundIn = false;
    /**
     * Static handle to the latest instance, used by the click listeners and the SharedPreferences
     * calls.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy1);
        ActiivtyStack.getScreenManager().pushActivity(PrivacyActivity1.this);
        secoundIn = getIntent().getBooleanExtra("secoundIn", false);
        // Visible by default; the second-entry case below hides it again.
        findViewById(R.id.bottom_btn).setVisibility(View.VISIBLE);
        if(secoundIn){
            findViewById(R.id.bottom_btn).setVisibility(View.GONE);
            findViewById(R.id.scound).setVisibility(View.VISIBLE);
        }
        WindowHelper.firstAct = getClass();
        webView = findViewById(R.id.MywebView);
        // Offline, the bundled asset page is shown; online, the remote policy page is loaded.
        if(!WindowHelper.phoneOnLine(this)){
            webView.loadUrl("file:///android_asset/web/index.html");
        }else{
            webView.loadUrl("https://privacy.example/file/policy.html");
        }
        agree = this.findViewById(R.id.agree);
        refuse= this.findViewById(R.id.refuse);
        know = this.findViewById(R.id.know);
        activity = this;
        // Only the presence of the key is checked, not its value.
        boolean hasHilp_agree = SPUtils.contains(activity, "Hilp_agree");

        // 已同意过隐私协议时直接进入游戏
        if(!secoundIn && hasHilp_agree){
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // finish() does not return, so the listeners below are still attached while the
            // activity closes.
            finish();
        }

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(activity, "agree", true);
                // This key is what the check in onCreate looks for on later launches.
                SPUtils.put(activity, "Hilp_agree", true);
                SPUtils.put(activity, "agree", true);
                SPUtils.put(activity, "Hilp_agree", true);
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                finish();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores nothing, so the policy is shown again on the next launch.
                finish();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The know button belongs to the second-entry panel. It closes the page and goes
                // back to the activity below.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActiivtyStack.getScreenManager().popActivity(PrivacyActivity1.this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied on every focus gain, because system bars shown by a swipe or a dialog can leave
        // the flags cleared.
        if (hasFocus) {
            //每次view改变的时候都设置隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cutout-mode field exists only from API 28, so older devices keep their default
            // cutout handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
        }
    }
}
