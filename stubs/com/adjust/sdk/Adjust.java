// Stand-in for the Adjust SDK, whose servers these machines can't reach: the start, each tracked
// event with its parameters and the session's pause and resume go to the log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "start " + config.getAppToken() + " " + config.getEnvironment());
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "event " + event + " before onCreate, dropped");
            return;
        }
        Log.i(TAG, "event " + event);
    }

    public static void onResume() {
        Log.i(TAG, "resume");
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }
}
