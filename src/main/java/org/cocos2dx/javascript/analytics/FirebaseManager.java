/*
 * Wraps Firebase Analytics and a private preferences file behind one shared instance. init stores
 * the activity, opens the appSetting preferences, starts Firebase with collection turned off when
 * kTestLog is set, and sets version, language and country user properties. It then loads or
 * creates the uid and updates the stored login record. The event methods that follow attach the
 * uid and login summary from that state, so init must come first. The class also has preference
 * getters and setters and two blocking POST helpers that return the response body as a string.
 */
package org.cocos2dx.javascript.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.cocos2dx.javascript.util.Utils;

public class FirebaseManager {
	public static FirebaseManager instance = new FirebaseManager();

	/**
	 * From API 24 this uses the first entry of the user's locale list; older systems use the
	 * default locale.
	 */
	public String getCountry() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return getLocale().getCountry();
		} else {
			return Locale.getDefault().getCountry();
		}
	}

	private SharedPreferences sharedPreferences;
	/**
	 * Filled by initLoginData with the first login date, the first login's offset from that day's
	 * midnight, the login-day count and the 30-day bitmask, all as strings.
	 */
	private String[] userLoginData = { "", "", "", "" };

	/**
	 * Joins language and country with an underscore, so language en and country US give "en_US".
	 * It falls back to "en_US" if reading the locale throws.
	 */
	public String getLanguage() {
		try {
			Locale locale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				locale = LocaleList.getDefault().get(0);
			} else {
				locale = Locale.getDefault();
			}
			String language = locale.getLanguage();
			language += "_" + locale.getCountry();
			return language;
		} catch (Exception e) {

		}
		return "en_US";
	}

	/**
	 * Returns the installed versionName, or an empty string when it is missing or the lookup
	 * throws. It needs _client, which init sets.
	 */
	private String getVersionName() {
		PackageManager manager = _client.getPackageManager();
		String appVersion = "";
		try {
			PackageInfo info = manager.getPackageInfo(_client.getPackageName(), 0);
			if (info.versionName != null && !"".equals(info.versionName)) {
				appVersion = info.versionName;
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return appVersion;
	}

	/**
	 * Uses the stored uid string, or the device ANDROID_ID when none is stored. A value of "0" is
	 * replaced by a random whole number below Integer.MAX_VALUE, kept as a double string such as
	 * "123456.0" and saved. If reading the stored uid as a string throws, it is read as an int: 0
	 * leads to the same regeneration, and a nonzero int such as 42 is rewritten as the string
	 * "42".
	 */
	@SuppressLint("HardwareIds")
	private void initUID() {
		if (sharedPreferences.contains("uid")) {
			try {
				uid = getString("uid", Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID));

				if (uid.equals("0")) {
					double random = Math.random();
					random *= Integer.MAX_VALUE;
					random = Math.floor(random);

					uid = String.valueOf(random);
					setString("uid", uid);
				}
			} catch (Exception e) {
				// an older version may have stored the uid as an int
				int _uid = getInt("uid", 0);

				// A stored int of 0 counts as no id, so a new one is derived from ANDROID_ID or
				// drawn at random.
				if (_uid == 0) {
					SharedPreferences.Editor ed = sharedPreferences.edit();
					if (ed != null) {
						ed.remove("uid");
						uid = Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID);
						if (uid.equals("0")) {
							double random = Math.random();
							random *= Integer.MAX_VALUE;
							random = Math.floor(random);

							uid = String.valueOf(random);
						}
						setString("uid", uid);
					}
				} else {
					uid = String.valueOf(_uid);

					SharedPreferences.Editor ed = sharedPreferences.edit();
					if (ed != null) {
						ed.remove("uid");
						setString("uid", uid);
					}
				}
			}
		} else {
			uid = getString("uid", Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID));
			if (uid.equals("0")) {
				double random = Math.random();
				random *= Integer.MAX_VALUE;
				random = Math.floor(random);

				uid = String.valueOf(random);
				setString("uid", uid);
			}
		}
	}

	/**
	 * Activity passed to init; used for package info, the ANDROID_ID lookup and posting dialogs.
	 */
	private Activity _client;

	/**
	 * Logs earn_virtual_currency with count as a double value and the currency name fixed to coin.
	 */
	public void earnVirtualCurrency(int count) {
		Bundle params = new Bundle();
		params.putDouble("value", count);
		params.putString("virtual_currency_name", "coin");
		mFirebaseAnalytics.logEvent("earn_virtual_currency", params);
	}

	public int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	/**
	 * Starts as "0" until initUID or setUID replaces it. logEvent, levelUp and sendLog all attach
	 * it.
	 */
	public static String uid = "0";

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * level_up carries the uid in the character parameter.
	 */
	public void levelUp(int level) {
		Bundle params = new Bundle();
		params.putString("character", uid);
		params.putLong("level", level);
		mFirebaseAnalytics.logEvent("level_up", params);
	}

	/**
	 * Null or empty keys are skipped. Pairs from msg are merged with uid, VERSION and the login
	 * summary, and those fixed keys overwrite any pair from msg with the same name.
	 */
	public void logEvent(String key, String msg) {
		if (key == null || "".equals(key)) {
			return;
		}

		Bundle bundle = new Bundle();

		// msg is a comma separated list of key,value pairs
		if (msg != null && msg.length() > 0) {
			String[] strs = msg.split(",");
			for (int i = 0; i + 1 < strs.length; i += 2) {
				bundle.putString(strs[i], strs[i + 1]);
			}
		}

		bundle.putString("uid", uid);
		bundle.putString("VERSION", getVersionName());
		// If initLoginData has not run, the entries are empty and parseInt throws. Days and Day30
		// are then left out, while FirstDate and FirstTime are already set.
		try {
			bundle.putString("FirstDate", userLoginData[0]);
			bundle.putString("FirstTime", userLoginData[1]);
			bundle.putInt("Days", Integer.parseInt(userLoginData[2]));
			bundle.putInt("Day30", Integer.parseInt(userLoginData[3]));
		} catch (Exception e) {

		}

		// A lowercase version pair from msg is removed, so only the uppercase VERSION key reaches
		// Firebase.
		if (bundle.containsKey("version")) {
			bundle.remove("version");
		}

		mFirebaseAnalytics.logEvent(key, bundle);
	}

	/**
	 * Sends a plain POST with a JSON body and a 5-second read timeout, blocking the calling
	 * thread. It returns the body only on HTTP 200 and null for any other status. If anything
	 * throws, it shows a dialog with the error and returns null.
	 */
	public String httpRequest(String requestUrl, String requestBody) {
		String result = null;
		try {
			URL url = null;
			HttpURLConnection m_httpURLConnection = null;
			url = new URL(requestUrl);
			m_httpURLConnection = (HttpURLConnection) url.openConnection();

			m_httpURLConnection.setRequestMethod("POST");
			m_httpURLConnection.setReadTimeout(5000);
			m_httpURLConnection.setInstanceFollowRedirects(true);
			m_httpURLConnection.setUseCaches(false);
			m_httpURLConnection.setDoOutput(true);
			m_httpURLConnection.setDoInput(true);

			m_httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

			m_httpURLConnection.connect();

			DataOutputStream dos = new DataOutputStream(m_httpURLConnection.getOutputStream());
			dos.write(requestBody.getBytes("UTF-8"));
			dos.flush();
			dos.close();

			if (m_httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = m_httpURLConnection.getInputStream();

				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				// Line breaks are lost while joining, so a body of "a\nb" comes back as "ab".
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}

				is.close();
				br.close();

				result = buffer.toString();
			}
			m_httpURLConnection.disconnect();

		} catch (Exception e) {
			tipDialog(e.toString());
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Posts to the UI thread because the failure can come from a worker thread. With cancel
	 * disabled, the dialog closes only through its ok button.
	 */
	private void tipDialog(final String msg) {
		_client.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_client);
				builder.setTitle("test");
				builder.setMessage(msg);
				builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				//设置是否可以取消，如果设置true，点击dialog之外的区域，dialog就会消失。
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/**
	 * Writes the body only when it is not null and reads the reply as UTF-8. Any exception yields
	 * null, including a non-success status thrown by getInputStream and an http URL that fails the
	 * HttpsURLConnection cast.
	 */
	public String httpsRequest(String requestUrl, String requestBody) {
		try {
			URL url = new URL(requestUrl);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

			if (requestBody != null) {
				OutputStream os = conn.getOutputStream();
				os.write(requestBody.getBytes("UTF-8"));
				os.close();
			}

			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);

			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			isr.close();
			is.close();
			conn.disconnect();

			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Locale getLocale() {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * Like earnVirtualCurrency, but also records the item the coins were spent on.
	 */
	public void spendVirtualCurrency(int count, String item) {
		Bundle params = new Bundle();
		params.putString("item_name", item);
		params.putDouble("value", count);
		params.putString("virtual_currency_name", "coin");
		mFirebaseAnalytics.logEvent("spend_virtual_currency", params);
	}

	/**
	 * Order matters: _client and the preferences must be set before getVersionName, initUID and
	 * initLoginData use them.
	 */
	public void init(Activity client, boolean kTestLog) {
		_client = client;

		sharedPreferences = client.getSharedPreferences("appSetting", Context.MODE_PRIVATE);

		FirebaseApp.initializeApp(client);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(client);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(!kTestLog);

		mFirebaseAnalytics.setUserProperty("appversion", getVersionName());
		mFirebaseAnalytics.setUserProperty("language", getLanguage());
		mFirebaseAnalytics.setUserProperty("country", getCountry());

		initUID();
		initLoginData();
	}

	/**
	 * Sends LevelSuccess when result is 1 and LevelLose for any other value. 1000 is subtracted
	 * from level, so 1005 is reported as 5. On result 0 the help flag, completion percent and undo
	 * text go under play, crash and result; otherwise only moves is added. costTime is in
	 * milliseconds, so 90500 becomes keep 90. The login fields are parsed without a guard, so init
	 * must have run.
	 */
	public void sendLog(int level, int result, int completePercent, long firstTime, int moveNum, String items, boolean canUseHelp, String undo, long costTime) {
		Bundle params = new Bundle();
		params.putString("uid", uid);
		params.putInt("level", level - 1000);
		params.putString("items", items);

		if (result == 0) {
			params.putInt("play", canUseHelp ? 1 : 0);
			params.putInt("crash", completePercent);
			params.putString("result", undo);
		} else {
			params.putInt("moves", moveNum);
		}

		params.putLong("keep", costTime / 1000);
		params.putLong("beginTime", firstTime);
		params.putLong("endTime", new Date().getTime());
		params.putString("VERSION", getVersionName());
		params.putString("FirstDate", userLoginData[0]);
		params.putString("FirstTime", userLoginData[1]);
		params.putInt("Days", Integer.parseInt(userLoginData[2]));
		params.putInt("Day30", Integer.parseInt(userLoginData[3]));

		mFirebaseAnalytics.logEvent(result == 1 ? "LevelSuccess" : "LevelLose", params);
	}

	// login record: first day start, first login time, last login time, login days, bitmask of the last 30 days
	private void initLoginData() {
		long[] values = { 0, 0, 0, 0, 0 };
		Date dt = new Date();
		long now = dt.getTime();

		// Stored as five comma-separated numbers. The default parses to all zeros, and a zero
		// first-day value marks a first launch.
		String[] loginData = getString("login", "0,0,0,0,0").split(",");
		for (int i = 0; i < loginData.length; ++i) {
			values[i] = Long.parseLong(loginData[i]);
		}
		if (values[0] == 0) {
			// Local midnight of today, built with the Date(year, month, day) constructor.
			values[0] = (new Date(dt.getYear(), dt.getMonth(), dt.getDate())).getTime();
			values[1] = now;
			values[2] = now;
			values[3] = 1;
			// Bit 29 stands for the first day; day n after it sets bit 29 - n.
			values[4] = 1 << 29;
		} else {
			Date lastLogin = new Date(values[2]);
			// A second launch on the same calendar day changes nothing, so the count and mask move
			// at most once per day.
			if (Utils.dateFormat(dt).equals(Utils.dateFormat(lastLogin))) {
			} else {
				// Counts whole days since the first day's midnight. If today is three midnights
				// later, difTime is 3 * 86400000 / 86400000 = 3, which becomes 29 - 3 = 26 and
				// sets bit 26. Days 1 to 29 set bits 28 down to 0, and later days set no bit.
				long difTime = (new Date(dt.getYear(), dt.getMonth(), dt.getDate())).getTime();
				difTime -= values[0];
				difTime /= 86400000l;
				difTime = 29 - difTime;

				values[2] = now;
				// Counts distinct login days, not launches.
				values[3]++;

				if (difTime >= 0 && difTime < 29) {
					values[4] |= 1 << (int) difTime;
				}
			}
		}

		setString("login", values[0] + "," + values[1] + "," + values[2] + "," + values[3] + "," + values[4]);

		userLoginData[0] = Utils.dateFormat(new Date(values[1]), true);
		userLoginData[1] = Utils.timeFormat(values[1] - values[0], true, true);
		userLoginData[2] = values[3] + "";
		userLoginData[3] = values[4] + "";
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public void setIntCommit(String key, int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * An empty id keeps the current uid, which is still written back to preferences.
	 */
	public void setUID(String uid) {
		if (!"".equals(uid)) {
			FirebaseManager.uid = uid;
		}
		setString("uid", FirebaseManager.uid);
	}

	/**
	 * A null bundle becomes an empty one. Otherwise the caller's bundle is changed in place,
	 * gaining the same uid, version and login fields as the string variant.
	 */
	public void logEvent(String key, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("uid", uid);
		bundle.putString("VERSION", getVersionName());
		try {
			bundle.putString("FirstDate", userLoginData[0]);
			bundle.putString("FirstTime", userLoginData[1]);
			bundle.putInt("Days", Integer.parseInt(userLoginData[2]));
			bundle.putInt("Day30", Integer.parseInt(userLoginData[3]));
		} catch (Exception e) {

		}

		if (bundle.containsKey("version")) {
			bundle.remove("version");
		}

		mFirebaseAnalytics.logEvent(key, bundle);
	}
}
