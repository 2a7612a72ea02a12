package org.cocos2dx.javascript.GoogleIAP;

import android.util.Log;

public class IAPLog {
    public static void d(String tag, String... msg) {
        Log.d(tag, String.join(" ", msg));
    }

    public static void e(String tag, String... msg) {
        Log.e(tag, String.join(" ", msg));
    }
}
