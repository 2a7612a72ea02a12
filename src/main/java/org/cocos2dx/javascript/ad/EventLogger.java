package org.cocos2dx.javascript.ad;

import android.util.Log;

import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;

public class EventLogger {
    // adType: 1 interstitial, 2 rewarded video, 3 banner
    private static final String[] SHOW_TOKENS = {AdjustManager.interstitial_show, AdjustManager.video_show, AdjustManager.banner_show};
    private static final String[] TAP_TOKENS = {AdjustManager.interstitial_tap, AdjustManager.video_tap, AdjustManager.banner_tap};

    public static void logEvent(String tag, String event, int adType) {
        Log.d(tag, event);
        FirebaseManager.instance.logEvent(event, "");
        if (adType < 1 || adType > 3) {
            return;
        }
        if (event.endsWith("_show")) {
            AdjustManager.instance.event(SHOW_TOKENS[adType - 1]);
        } else if (event.endsWith("_click")) {
            AdjustManager.instance.event(TAP_TOKENS[adType - 1]);
        }
    }
}
