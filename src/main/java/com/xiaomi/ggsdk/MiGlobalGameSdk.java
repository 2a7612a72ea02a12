package com.xiaomi.ggsdk;

import android.content.Context;

import androidx.annotation.Keep;

import ad.cache.AdCacheUtils;
import app.ads.AdConfigHolder;

import java.util.HashMap;

@Keep
public final class MiGlobalGameSdk {

    public static String sSecretKey;
    public static Context sApplicationContext;
    public static boolean sDebug;

    /**
     * @param context application {@link Context} instance.
     * @param secretKey for authentication.
     */
    public static void init(Context context, String secretKey) {
        sSecretKey = secretKey;
        sApplicationContext = context.getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        AdCacheUtils.trackEvent("sdk_initial", params);
    }

    /**
     * @param context application {@link Context} instance.
     * @param secretKey for authentication.
     * @param debug debug flag.
     */
    public static void init(Context context, String secretKey, boolean debug) {
        init(context, secretKey);
        sDebug = debug;
    }

    /**
     * check if ad configuration loaded success.
     */
    public static boolean isAdConfigReady() {
        return AdConfigHolder.INSTANCE.adConfig != null;
    }

    /**
     * get ad configuration switch status.
     */
    public static boolean isAdEnable() {
        if (!isAdConfigReady()) {
            return false;
        }
        return AdConfigHolder.INSTANCE.requireAdConfig().isEnabled();
    }

    /**
     * @param callback get trigger when ad configuration loaded success or failed.
     */
    public static void loadAdConfig(AdConfigListener callback) {
        AdConfigHolder.INSTANCE.loadAdConfig(callback);
    }

    /**
     * @see Context#getApplicationContext()
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * @return secret key given by {@link MiGlobalGameSdk#init(Context, String)}
     * @see MiGlobalGameSdk#init(Context, String)
     */
    public static String getSecretKey() {
        if (sSecretKey == null) {
            throw new RuntimeException("please call MiGlobalGameSdk.init() first");
        } else {
            return sSecretKey;
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
