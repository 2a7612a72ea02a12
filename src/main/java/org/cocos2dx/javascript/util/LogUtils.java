package org.cocos2dx.javascript.util;

public class LogUtils {
    private static final String TAG = "AppLog";

    public static void Log(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
