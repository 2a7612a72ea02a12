// Stand-in for the Cocos2d-x script bridge: there is no script engine here, so each script the
// app hands the game is written to the log, which is what the game's script would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
