// Stand-in for Firebase Analytics, which these machines can't reach: each event with its
// parameters and each user property goes to the log, while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (enabled) {
            Log.i(TAG, "property " + name + "=" + value);
        }
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, sb.toString());
    }
}
