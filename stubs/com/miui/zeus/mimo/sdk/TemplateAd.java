package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

/**
 * Part of the ad SDK stand-in (see StandInAd): a template ad shown in the app's container. It
 * fails to render into a container that is not on screen.
 */
public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMsg);
    }

    private String upId;

    public void load(String upId, TemplateAdLoadListener listener) {
        this.upId = upId;
        StandInAd.load(upId, listener::onAdLoaded,
                () -> listener.onAdLoadFailed(StandInAd.ERROR_EMPTY_ID, "empty position id"));
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        if (!container.isShown()) {
            listener.onAdRenderFailed(StandInAd.ERROR_NOT_SHOWN, "container not shown");
            return;
        }
        StandInAd.show(container, "模板广告 " + upId, listener::onAdDismissed);
        listener.onAdShow();
    }

    public void destroy() {
    }
}
