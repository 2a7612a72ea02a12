/*
 * Sends game analytics to the Adjust SDK through one shared instance. init builds an AdjustConfig
 * from the app's string-resource key, using sandbox with verbose logging when kTestLog is set and
 * production otherwise, then starts the SDK with Adjust.onCreate. Events are sent by token, either
 * bare or with revenue and callback parameters for purchases, and static helpers map retention
 * days and level numbers to fixed tokens. Of the lifecycle callbacks only pause and resume act,
 * and they fire only once the instance is registered with the Application.
 */
package org.cocos2dx.javascript.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.belvalin.solitaire.tripeaks.mint.R;

public class AdjustManager implements Application.ActivityLifecycleCallbacks {
	/**
	 * Created when the class loads and used by the static helpers; the SDK itself is only started
	 * by init.
	 */
	public static AdjustManager instance = new AdjustManager();

	/**
	 * Opaque event tokens passed unchanged to AdjustEvent; the retention and level tokens are
	 * chosen by LogRetention and LogLevel.
	 */
	public static String banner_show = "m2yn0y";
	public static String banner_tap = "9tb57u";
	public static String interstitial_show = "y66q1h";
	public static String interstitial_tap = "mk6phy";
	public static String video_show = "6gmpx8";
	public static String video_tap = "lp2fqs";
	public static String iap_success = "jvf1u9";
	public static String retention_1 = "wmprh3";// 1
	public static String retention_7 = "hyh69h";// 7
	public static String retention_14 = "rt6ia9";// 14
	public static String level_1 = "1jcudb";
	public static String level_5 = "c0r23z";
	public static String level_10 = "49o29f";
	public static String level_20 = "wt3lqr";
	public static String level_30 = "4rnj15";
	public static String level_50 = "igr79n";

	/**
	 * Returns this so the call can be chained. setSendInBackground lets tracked events still go
	 * out while the app is in the background.
	 */
	public AdjustManager init(Activity activity, boolean kTestLog) {
		String environment;
		if (kTestLog) {
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		} else {
			environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		}

		AdjustConfig config = new AdjustConfig(activity, activity.getString(R.string.adjustKey), environment);
		if (kTestLog) {
			config.setLogLevel(LogLevel.VERBOSE);
		}
		config.setSendInBackground(true);
		Adjust.onCreate(config);

		return this;
	}

	/**
	 * Purchase details for the revenue overload of event; level and times are sent as text, so
	 * level 12 goes out as "12".
	 */
	public static class AdjustIAPData {
		public String orderId;
		public double priceValue;
		public String currencyCode;
		public String productId;
		public int level;
		public int times;
	}

	/**
	 * Sets revenue from priceValue and currencyCode and uses orderId twice, as Adjust's order id
	 * and as the trans_id callback parameter. productId, level and times are added as callback
	 * parameters. data must not be null.
	 */
	public void event(String eventToken, AdjustIAPData data) {
		AdjustEvent event = new AdjustEvent(eventToken);
		event.setRevenue(data.priceValue, data.currencyCode);
		event.setOrderId(data.orderId);
		event.addCallbackParameter("trans_id", data.orderId);
		event.addCallbackParameter("productId", data.productId);
		event.addCallbackParameter("level", "" + data.level);
		event.addCallbackParameter("times", "" + data.times);

		Adjust.trackEvent(event);
	}

	public void event(String eventToken) {
		AdjustEvent event = new AdjustEvent(eventToken);

		Adjust.trackEvent(event);
	}

	/**
	 * Only days 1, 7 and 14 send an event; any other value, such as 3, sends nothing.
	 */
	public static void LogRetention(int numday) {
		switch (numday) {
			case 1:
				instance.event(retention_1);
				break;
			case 7:
				instance.event(retention_7);
				break;
			case 14:
				instance.event(retention_14);
				break;
		}
	}

	/**
	 * Levels 1, 5, 10, 20, 30 and 50 each map to one token; any other level sends nothing, so
	 * reaching level 12 logs no event.
	 */
	public static void LogLevel(int lvl) {
		switch (lvl) {
			case 1:
				instance.event(level_1);
				break;
			case 5:
				instance.event(level_5);
				break;
			case 10:
				instance.event(level_10);
				break;
			case 20:
				instance.event(level_20);
				break;
			case 30:
				instance.event(level_30);
				break;
			case 50:
				instance.event(level_50);
				break;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * Pause and resume are the only callbacks that act, telling Adjust when the app leaves and
	 * returns to the foreground for session tracking.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		Adjust.onPause();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Adjust.onResume();
	}
}
