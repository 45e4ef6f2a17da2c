package com.miui.zeus.mimo.sdk;

import java.util.Collections;
import java.util.List;

/** Part of the ad SDK stand-in (see StandInAd): a native ad's texts, made from its position id. */
public class NativeAdData {
    private final String upId;

    NativeAdData(String upId) {
        this.upId = upId;
    }

    public String getTitle() {
        return "广告 " + upId;
    }

    public String getDesc() {
        return "广告位 " + upId + " 的描述";
    }

    /** No image is fetched: the icon url is empty and the ad has no images, as a text ad. */
    public String getIconUrl() {
        return "";
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public String getButtonText() {
        return "查看详情";
    }

    public String getAdMark() {
        return "广告";
    }

    public String getVideoUrl() {
        return "";
    }

    public int getAdStyle() {
        return 211;
    }

    public int getAdType() {
        return 1;
    }
}
