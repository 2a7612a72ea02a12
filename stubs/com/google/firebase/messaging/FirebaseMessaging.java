// Stand-in for Firebase Cloud Messaging, whose servers these machines can't reach.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        Log.i("FirebaseMessaging", "auto init " + enable);
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
