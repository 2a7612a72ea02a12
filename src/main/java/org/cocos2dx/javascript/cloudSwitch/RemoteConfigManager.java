/*
 * Wraps Firebase Remote Config as a lazily created singleton that fetches remote values once and
 * then serves them from a cache. init stores the activity and applies the fetch settings only once
 * per process, so it must run before requireData; otherwise the listener is failed at once.
 * requireData fetches and activates the values, flattens them into a JSON object of string values,
 * escapes its double quotes, caches the result and hands it to the listener. While a fetch is
 * pending, further requireData calls do nothing, and after a success the cached string is returned
 * without another fetch.
 */
package org.cocos2dx.javascript.cloudSwitch;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RemoteConfigManager {
    /**
     * Set when a fetch starts and cleared only when the fetch task fails, so a failed fetch can be
     * retried on a later call.
     */
    private boolean requiringData = false;
    /**
     * Empty means nothing is cached yet; once non-empty it holds the escaped JSON string and
     * short-circuits every later requireData call.
     */
    private String configData = "";
    private static String TAG = "FIREBASE-REMOTE-CONFIG";

    private static RemoteConfigManager instance = null;

    private RemoteConfigManager() {}

    public static RemoteConfigManager getInstance() {
        if(instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Static and set before the settings are applied, so any later init call is ignored, including
     * one that passes a different activity.
     */
    private static boolean initSuccess = false;
    private Activity mainAppActivity;
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;

    public void init(Activity activity) {
        if(!initSuccess) {
            initSuccess = true;
            this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            this.mainAppActivity = activity;

            // Within 3600 seconds of the last fetch, a fetch returns the cached values instead of
            // asking the server, and a fetch gives up after 30 seconds.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .setFetchTimeoutInSeconds(30)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }
    }

    public abstract static class RemoteListener {
        public abstract void onSuccess(String configs);
        public abstract void onFailed(String message);
    }

    public void requireData(final RemoteListener listener) {
        if(!RemoteConfigManager.initSuccess){
            listener.onFailed("FirebaseRemoteConfig not init");
            Log.w(TAG, "FirebaseRemoteConfig not init!");
            return;
        }

        // A new fetch starts only when none is pending and nothing is cached; if a fetch is
        // pending, neither branch runs and this listener is never called.
        if(!requiringData && configData.isEmpty()) {
            requiringData = true;

            // fetch and callback
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mainAppActivity, new OnCompleteListener<Boolean>(){
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // getAll returns the activated values, so reading them after
                        // fetchAndActivate succeeds gives the freshly fetched set merged with any
                        // defaults.
                        Map<String, FirebaseRemoteConfigValue> data = mFirebaseRemoteConfig.getAll();
                        try {
                            JSONObject outputJSON = new JSONObject();
                            for(String key : data.keySet()) {
                                FirebaseRemoteConfigValue value = data.get(key);
                                if(value != null) {
                                    outputJSON.put(key , value.asString());
                                }
                            }
                            // Each double quote becomes a backslash plus quote, e.g. {"a":"1"}
                            // becomes {\"a\":\"1\"}; this escaped form is what gets cached and
                            // passed to every listener.
                            configData = outputJSON.toString().replace("\"", "\\\"");
                            listener.onSuccess(configData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listener.onFailed(ex.getMessage());
                        }
                    }
                    else {
                        // Clearing the flag lets the next requireData call start a new fetch.
                        requiringData = false;
                        listener.onFailed("Fetch remote failed!");
                    }
                }
            });
        }
        else if(!configData.isEmpty()) {
            // Serves the cached string without contacting Firebase.
            listener.onSuccess(configData);
        }
    }
}
