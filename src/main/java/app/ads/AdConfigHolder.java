/*
 * Holds the process-wide ad configuration. loadAdConfig fetches it on a background thread, saves
 * the raw response JSON and the fetch time in shared preferences, and prunes expired cache files.
 * It then publishes the parsed config to INSTANCE.adConfig on the main thread before notifying the
 * listener. requireAdConfig insists on that published config, while loadSavedAdConfig falls back
 * to the last saved copy, parsed once and kept in cachedAdConfig.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.ggsdk.AdConfigListener;
import com.xiaomi.ggsdk.MiGlobalGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

import ad.cache.AdCacheUtils;
import config.AdConfig;
import helper.AdConfigParser;
import http.HttpResponse;
import util.HttpClient;
import util.SdkLogger;

public class AdConfigHolder {

  public final static AdConfigHolder INSTANCE = new AdConfigHolder();

  public AdConfig cachedAdConfig;
  public AdConfig adConfig;

  public SharedPreferences prefs;

  /**
   * Throws until a remote load has succeeded; a failed load leaves adConfig null, so callers keep
   * failing until a later load succeeds.
   */
  public AdConfig requireAdConfig() {
    AdConfig adConfig = this.adConfig;
    if (adConfig == null) {
      throw new IllegalStateException(
          "You must call MiGlobalGameSdk.loadAdConfig first before using any ad features");
    }
    return adConfig;
  }

  /**
   * Prefers the freshly loaded config; otherwise parses the saved JSON once and keeps the result.
   * Returns null when nothing was saved, the string is empty, or any of the three keys is missing
   * or mistyped.
   */
  public AdConfig loadSavedAdConfig() {
    if (adConfig != null) {
      return adConfig;
    }
    if (cachedAdConfig == null) {
      String configString = INSTANCE.getPreferences().getString("ad_config", null);
      if (!TextUtils.isEmpty(configString)) {
        try {
          JSONObject json = new JSONObject(configString);
          boolean active = json.getBoolean("active");
          long contentExpire = json.getLong("contentExpire");
          long configExpire = json.getLong("configExpire");
          // Constructor order is active, configExpire, contentExpire, which differs from the order
          // the keys are read.
          cachedAdConfig = new AdConfig(active, configExpire, contentExpire);
        } catch (JSONException e) {
          SdkLogger.error("ggsdk-admanager", "Parse saved ad config failed!", e);
        }
      }
    }
    return cachedAdConfig;
  }

  /**
   * Each call starts a new task; loads are not merged, so the last successful one to finish sets
   * adConfig.
   */
  public void loadAdConfig(AdConfigListener listener) {
    new AdConfigLoadTask(listener)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Lazy and unsynchronized; MiGlobalGameSdk.sApplicationContext must already be set on the first
   * call.
   */
  public SharedPreferences getPreferences() {
    if (prefs == null) {
      prefs = MiGlobalGameSdk.sApplicationContext.getSharedPreferences("mi_ggsdk", Context.MODE_PRIVATE);
    }
    return prefs;
  }

  private static class AdConfigLoadTask extends AsyncTask<Void, Void, Void> {

    public AdConfigListener listener;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null on any failure, which
     * selects the failure callback.
     */
    public AdConfig adConfig;

    public AdConfigLoadTask(AdConfigListener listener) {
      this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... args) {
      HttpResponse response = HttpClient.get("https://ad-config.example/config", null);
      if (response.isSuccessful()) {
        Object respData = response.getData();
        if (respData instanceof JSONObject) {
          try {
            JSONObject json = (JSONObject) respData;
            // Parsing comes before saving, so a response that fails to parse is never written to
            // preferences.
            adConfig = AdConfigParser.parse(json);
            String jsonAdConfig = json.toString();
            // Cache config and config loaded time
            SharedPreferences.Editor editor = INSTANCE.getPreferences().edit();
            editor.putString("ad_config", jsonAdConfig);
            editor.putLong("ad_config_create_at", System.currentTimeMillis());
            // apply writes asynchronously, so the saved copy may not be on disk when the listener
            // fires.
            editor.apply();
            AdCacheUtils.deleteExpiredFiles(adConfig.getContentExpire());
          } catch (JSONException e) {
            SdkLogger.error("ggsdk-admanager", "Parse remote ad config failed!", e);
          }
        }
      } else {
        SdkLogger.warn("ggsdk-admanager",
            "Load ad config failed, code: " + response.getCode() + ", reason: " + response.getReason());
      }
      return null;
    }

    @Override
    public void onPostExecute(Void v) {
      super.onPostExecute(v);
      // Only a successful load replaces the published config; a failure keeps the previous one.
      if (adConfig != null) {
        INSTANCE.adConfig = adConfig;
      }
      if (listener != null) {
        if (adConfig != null) {
          listener.onAdConfigLoadSuccess();
        } else {
          listener.onAdConfigLoadFailed();
        }
      }
    }
  }
}
