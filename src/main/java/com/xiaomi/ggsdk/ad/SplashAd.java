/*
 * Loads one splash ad for a placement and shows it in a caller's container, reporting each stage
 * to an AdListener. load() starts a SplashLoadTask. On a worker thread, the task reads cached ad
 * JSON when the saved config allows it and otherwise fetches the JSON over HTTP. Back on the main
 * thread, it looks for the first image in the on-disk cache or starts a download. loadAndShow()
 * also puts a logo view in the container at once and arms a 2000 ms timeout, so a late load ends
 * as a failure and a dismissal instead of a display. State is shared through public fields such as
 * mIsReady, mIsTimeOut, mFilePath, mLink and mContentId, which the task writes and show() reads.
 */
package com.xiaomi.ggsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import ad.cache.AdCacheUtils;

import app.ads.AdConfigHolder;
import app.ads.AdType;
import app.ads.SplashAdDownloadCallback;
import config.AdConfig;
import model.AdData;
import com.xiaomi.ggsdk.ad.ui.SplashAdLayout;
import http.HttpResponse;
import download.DownloadTask;
import util.AdDataParser;
import util.HashUtils;
import util.HttpClient;
import util.LinkUtils;
import util.SdkLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SplashAd {
    public static final String TAG = "ggsdk-splashad";

    /**
     * Milliseconds loadAndShow waits before running onLoadTimeout; if mIsReady is still false
     * then, the ad is treated as failed.
     */
    public static final int SPLASH_WAIT_TIME = 2000;
    /**
     * Set true by the task only once the image file is on disk and mFilePath points at it; show()
     * refuses to run before that.
     */
    public boolean mIsReady = false;
    /**
     * Set by loadAndShow so the load task calls show() itself when the image is already cached.
     */
    public boolean mAutoShow = false;
    public String mContentId;
    public String mLink;
    /**
     * Held weakly so the ad does not by itself keep the Activity reachable; isActivityAlive treats
     * a cleared reference as dead.
     */
    public WeakReference<Context> mWeakContext;
    public ViewGroup mContainer;
    public AdListener mListener;
    public String mFilePath;

    /**
     * Created by showDefault; show() draws the image into it, and its dismiss callback removes it
     * from mContainer.
     */
    public SplashAdLayout mSplashAdView;
    public String mPositionId;
    /**
     * Set only by onLoadTimeout; after that the task no longer auto-shows and show() throws, even
     * if loading later succeeds.
     */
    public boolean mIsTimeOut;
    /**
     * Guards onAdLoadFailed so the listener hears at most one failure, e.g. a timeout followed by
     * a network error reports only time out.
     */
    public boolean mIsFailed;

    /**
     * Puts the splash layout in the container and shows its logo before any ad image exists.
     * Clicks are wired to a click report, the listener and the ad link; dismissal is wired to
     * removing the view and calling onAdDismiss. Does nothing if the context is gone or its
     * Activity is finishing.
     */
    private void showDefault() {
        Context ctx = mWeakContext.get();
        if (!isActivityAlive()) return;
        mSplashAdView = new SplashAdLayout(ctx, null);
        mSplashAdView.setListener(new SplashAdLayout.SplashListener() {
            @Override
            public void onAdClick() {
                AdCacheUtils.reportAdClick(mPositionId, mContentId);
                if (mListener != null) {
                    mListener.onAdClick();
                }
                LinkUtils.openLink(ctx, mLink);
            }

            @Override
            public void onAdDismiss() {
                mContainer.removeView(mSplashAdView);
                if (mListener != null) {
                    mListener.onAdDismiss();
                }
            }
        });
        mContainer.addView(mSplashAdView);
        mSplashAdView.showLogo();
    }

    /**
     * Draws the image from mFilePath, tells the listener the ad was presented and tracks an
     * ad_show event with the placement and content ids. Throws if loading has not finished or the
     * timeout already fired, and returns quietly if the Activity is no longer alive.
     */
    public void show() {
        if (!mIsReady || mIsTimeOut) {
            throw new IllegalStateException("Make sure ads is ready first!");
        }
        if (!isActivityAlive()) return;
        // after load() the splash view is not there yet: show it first, as loadAndShow does
        if (mSplashAdView == null) showDefault();
        mSplashAdView.showAdImage(mFilePath);
        if (mListener != null) {
            mListener.onAdPresent();
        }
        // 广告上报
        HashMap<String, String> map = new HashMap<>();
        map.put("placement_id", mPositionId);
        map.put("content_id", mContentId);
        AdCacheUtils.trackEvent("ad_show", map);
    }

    /**
     * 构建广告实例
     *
     * @param ctx      不能为null
     * @param adHolder 广告投放的容器，不能为null
     */
    public SplashAd(@NonNull Context ctx, ViewGroup adHolder, AdListener listener) {
        // All three arguments are required; null for any of them throws before any field is set.
        if (ctx == null) throw new IllegalArgumentException("context is null");
        if (adHolder == null) throw new IllegalArgumentException("container is null");
        if (listener == null) throw new IllegalArgumentException("adListener is null");

        mWeakContext = new WeakReference<>(ctx);
        mContainer = adHolder;
        mListener = listener;
    }

    /**
     * Runs from the container's message queue SPLASH_WAIT_TIME after loadAndShow. If loading
     * already finished it does nothing; otherwise it marks the ad timed out, reports a single time
     * out failure and then calls onAdDismiss.
     */
    private void onLoadTimeout() {
        if (mIsReady) return;
        mIsTimeOut = true;
        if (mListener != null) {
            onAdLoadFailed("time out");
            mListener.onAdDismiss();
        }
    }

    /**
     * A context that is not an Activity counts as alive as long as the weak reference still holds
     * it.
     */
    public final boolean isActivityAlive() {
        Context ctx = mWeakContext.get();
        if (ctx == null) return false;
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Forwards only the first failure; once the flag is set, later reasons are dropped.
     */
    public final void onAdLoadFailed(String reason) {
        if (mListener != null && !mIsFailed) {
            mListener.onAdLoadFailed(reason);
            mIsFailed = true;
        }
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * 加载广告
     * @param positionId 广告位ID
     */
    public void load(@NonNull String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("positionId is null");
        }
        // Stored before the task starts because the click and show reports read it.
        mPositionId = positionId;
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new SplashLoadTask(this, positionId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载广告并展示
     * @param positionId 广告位ID
     */
    public void loadAndShow(@NonNull String positionId) {
        // Must be set before load so the task sees it when it finishes; the logo goes up right
        // away and the timeout is measured from this call.
        mAutoShow = true;
        load(positionId);
        showDefault();
        mContainer.postDelayed(this::onLoadTimeout, SPLASH_WAIT_TIME);
    }

    /**
     * Loads the ad description for one placement. doInBackground fills adData, dataReady and
     * errorMessage off the main thread, and onPostExecute copies the result into the SplashAd and
     * resolves the image.
     */
    public static class SplashLoadTask extends AsyncTask<Void, Void, Void> {
        public AdData adData;
        public boolean dataReady;
        public String errorMessage;
        public SplashAd splashAd;
        public String positionId;

        public SplashLoadTask(SplashAd splashAd, String positionId) {
            this.splashAd = splashAd;
            this.positionId = positionId;
        }

        @Override
        public Void doInBackground(Void... params) {
            AdConfigHolder configHolder = AdConfigHolder.INSTANCE;
            AdConfig savedConfig = configHolder.loadSavedAdConfig();
            boolean isNormal;
            // 配置未过期且广告开启时才读取缓存
            if (savedConfig != null) {
                long createAt = configHolder.getPreferences().getLong("ad_config_create_at", 0L);
                // The config is fresh while now <= createAt + expireHours in ms. For example,
                // expireHours 24 with createAt T is accepted until T + 86,400,000. A missing
                // timestamp reads as 0, so such a config counts as long expired.
                if (System.currentTimeMillis() <= savedConfig.getExpireHours() * 1000L * 60L * 60L + createAt) {
                    isNormal = savedConfig.isEnabled();
                } else {
                    isNormal = false;
                }
            } else {
                isNormal = false;
            }
            // 从缓存加载广告
            if (isNormal) {
                AdConfig cacheConfig = configHolder.loadSavedAdConfig();
                String dataContent = AdCacheUtils.loadCachedData(positionId, cacheConfig.getContentExpire());
                if (!TextUtils.isEmpty(dataContent)) {
                    try {
                        adData = AdDataParser.parse(new JSONObject(dataContent));
                        if (adData.getType() == AdType.SPLASH.code) {
                            dataReady = true;
                            SdkLogger.info(TAG, "Load splash ad data from cache");
                        } else {
                            errorMessage = "the data type is not splash ad";
                        }
                    } catch (JSONException e) {
                        errorMessage = "Parse cached splash ad failed!";
                        SdkLogger.error(TAG, "Parse cached splash ad failed!", e);
                    }
                }
            }
            if (!dataReady) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("position", positionId);
                HttpResponse response = HttpClient.get("https://ads-api.example/games/content", paramsMap);
                // The request is reported after the call returns, whether or not it succeeded.
                AdCacheUtils.reportAdRequest(positionId);
                if (response.isSuccessful()) {
                    Object responseBody = response.getData();
                    // A successful response whose data is not a JSONObject leaves dataReady false
                    // and errorMessage unset.
                    if (responseBody instanceof JSONObject) {
                        JSONObject bodyJson = (JSONObject) responseBody;
                        try {
                            adData = AdDataParser.parse(bodyJson);
                            if (adData.getType() == AdType.SPLASH.code) {
                                dataReady = true;
                                // 缓存广告
                                AdCacheUtils.saveCacheData(positionId, adData.getContentId(), bodyJson.toString());
                            } else {
                                errorMessage = "the data type is not splash ad";
                                SdkLogger.info(TAG, "the data type is not splash ad");
                            }
                        } catch (JSONException e) {
                            errorMessage = "Parse response json failed!";
                            SdkLogger.error(TAG, "Parse response json failed!", e);
                        }
                    }
                } else {
                    SdkLogger.info(TAG, "request splash ad failed! code: " + response.getCode()
                            + ", reason: " + response.getReason());
                    errorMessage = response.getReason();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A dead Activity ends the load with no callback at all.
            if (!splashAd.isActivityAlive()) return;
            if (!dataReady) {
                splashAd.onAdLoadFailed(errorMessage);
                return;
            }
            // 广告跳转链接
            splashAd.mLink = adData.getLink();
            // 广告ID
            splashAd.mContentId = adData.getContentId();
            SdkLogger.info(TAG, "start download splash ad images");
            // Images are cached per placement and content id, each file named by the MD5 of its
            // URL.
            String cachePath = AdCacheUtils.buildCachePath(positionId, adData.getContentId());

            // 下载图片
            boolean isCacheExist = false;
            String imageUrl = null, hashedImageUrl = null;
            // Only the first image of the first group is used; with no images, imageUrl stays null
            // and the cache counts as missing.
            if (adData != null && adData.getImages().size() > 0
                    && adData.getImages().get(0).size() > 0) {
                imageUrl = adData.getImages().get(0).get(0);
                hashedImageUrl = cachePath + "/" + HashUtils.md5(imageUrl);
                isCacheExist = new File(hashedImageUrl).exists();
            }
            if (isCacheExist) {
                SdkLogger.info(TAG, "Load splash ad image from cache");
                splashAd.mFilePath = hashedImageUrl;
                // Marks the ad ready and notifies the listener even after a timeout; only the
                // automatic show is suppressed.
                splashAd.mIsReady = true;
                if (splashAd.mListener != null) {
                    splashAd.mListener.onAdLoaded();
                }
                // 已超时的广告不再自动展示
                if (splashAd.mAutoShow && !splashAd.mIsTimeOut) {
                    splashAd.show();
                }
            } else {
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imageUrl);
                // On a cache miss, the image is downloaded into cachePath, and the rest of
                // readiness is left to SplashAdDownloadCallback, which receives this task and the
                // ad.
                new DownloadTask(cachePath, imageUrls, new SplashAdDownloadCallback(this, splashAd)).start();
            }
        }
    }
}
