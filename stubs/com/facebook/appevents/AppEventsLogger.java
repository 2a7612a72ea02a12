// Stand-in for Facebook app events, whose servers these machines can't reach: each event with
// its parameters goes to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {
    public static final String TAG = "FacebookAppEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder("event ").append(eventName);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                sb.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, sb.toString());
    }
}
