// Stand-in for the TalkingData game analytics SDK, whose servers these machines can't reach:
// the start and each event, mission, charge, reward and item go to the log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
    public static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init " + appId + " " + channel);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        log("event " + eventId + " " + (eventData == null ? "{}" : new TreeMap<>(eventData)));
    }

    static void log(String message) {
        Log.i(TAG, message);
    }
}
