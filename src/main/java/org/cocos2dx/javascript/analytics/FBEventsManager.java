/*
 * Sends Facebook app events through a logger created in init, so init must run before onEvent.
 * onEvent parses the comma-separated msg into key/value pairs but acts only on the Level_Win key,
 * turning its level value into the standard fb_mobile_level_achieved event. Every other key is
 * dropped.
 */
package org.cocos2dx.javascript.analytics;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.javascript.AppActivity;

public class FBEventsManager {
	public static FBEventsManager instance = new FBEventsManager();
	private AppEventsLogger appEventsLogger;

	/**
	 * With kTestLog set, SDK debug output and app-event logging are switched on before the logger
	 * is made.
	 */
	public void init(AppActivity activity, boolean kTestLog) {
		if (kTestLog) {
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
		appEventsLogger = AppEventsLogger.newLogger(activity);

	}

	public void onEvent(String key, String msg) {
		Bundle bundle = new Bundle();

		// msg is a comma separated list of key,value pairs
		if (msg != null && msg.length() > 0) {
			String[] strs = msg.split(",");
			// The i + 1 bound drops a trailing item that has no value, so "level,3,x" yields only
			// level=3.
			for (int i = 0; i + 1 < strs.length; i += 2) {
				bundle.putString(strs[i], strs[i + 1]);
			}
		}

		if (key.equals("Level_Win")) {
			Bundle params = new Bundle();
			// If msg had no level pair, Bundle.getString returns null and fb_level is sent as
			// null.
			params.putString("fb_level", bundle.getString("level"));
			appEventsLogger.logEvent("fb_mobile_level_achieved", params);
		}
	}
}
