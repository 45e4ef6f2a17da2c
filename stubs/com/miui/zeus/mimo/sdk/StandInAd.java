package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the stand-in for Xiaomi's ad SDKs, which are not rebuilt here. Loads answer on the main
 * looper: an empty position id fails, any other loads. A shown ad is a plain view that names it;
 * a tap on it closes it. Its id is android:id/closeButton.
 */
public final class StandInAd {
    public static final int ERROR_EMPTY_ID = -100;
    public static final int ERROR_NOT_SHOWN = -101;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs onLoaded, or onFailed for an empty id, on the main looper. */
    public static void load(String upId, Runnable onLoaded, Runnable onFailed) {
        MAIN.post(upId == null || upId.isEmpty() ? onFailed : onLoaded);
    }

    public static void show(ViewGroup container, String text, Runnable onClose) {
        TextView view = new TextView(container.getContext());
        view.setId(android.R.id.closeButton);
        view.setText(text + "  关闭");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> {
            container.removeView(view);
            onClose.run();
        });
        container.addView(view);
    }

    public static void show(Activity activity, String text, Runnable onClose) {
        show((ViewGroup) activity.findViewById(android.R.id.content), text, onClose);
    }
}
