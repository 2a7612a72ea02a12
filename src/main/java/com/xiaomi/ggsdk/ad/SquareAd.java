/*
 * Loads an image ad whose images come in one or more groups and shows it inside a caller's
 * container, framed in one of the Style border colours. load() throws if the shared ad config has
 * not been loaded and reports a failure at once when ads are disabled. Otherwise a SquareLoadTask
 * reads cached ad JSON, or fetches it over HTTP, off the main thread. Back on the main thread, the
 * task checks every image against the on-disk cache and either marks the ad ready or starts a
 * download of all its images. show() then builds a SquareAdView from mStyle and the grouped file
 * paths, with no timeout involved.
 */
package com.xiaomi.ggsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import ad.cache.AdCacheUtils;

import app.ads.AdConfigHolder;
import app.ads.AdType;
import app.ads.SquareAdDownloadCallback;
import model.AdData;
import http.HttpResponse;
import download.DownloadTask;
import util.AdDataParser;
import util.HashUtils;
import util.HttpClient;
import util.LinkUtils;
import util.SdkLogger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import widget.SquareAdView;

@Keep
public class SquareAd {
    public static final String TAG = "ggsdk-squaregad";

    public boolean mIsReady = false;
    /**
     * Set by loadAndShow before load so the task shows the ad itself when all images are already
     * cached.
     */
    public boolean mAutoShow = false;
    /**
     * One of the Style constants; only lint checks the value, and the constructor stores any int.
     */
    public int mStyle;
    public String mLink;
    public String mContentId;
    public WeakReference<Context> mWeakContext;
    public ViewGroup mContainer;
    public AdListener mListener;
    /**
     * Local files grouped the same way as the ad's image URLs, one inner list per group; filled by
     * the load task when all files exist.
     */
    public List<List<String>> mFilePaths;

    public String mPositionId;

    /**
     * Tracks an ad_click event with the placement and content ids, tells the listener, then opens
     * mLink; the clicked view is not used.
     */
    private void onAdClicked(Context ctx, View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("placement_id", mPositionId);
        map.put("content_id", mContentId);
        AdCacheUtils.trackEvent("ad_click", map);

        if (mListener != null) {
            mListener.onAdClick();
        }
        // 打开链接
        LinkUtils.openLink(ctx, mLink);
    }

    /**
     * 设置广告边框的样式
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Style.BORDER_COLOR_GRAY,
            Style.BORDER_COLOR_PINK,
            Style.BORDER_COLOR_YELLOW,
            Style.BORDER_COLOR_BLUE,
            Style.BORDER_COLOR_GREEN})
    @Keep
    public @interface Style {
        // Constants 1 to 5; @IntDef with SOURCE retention only lets lint flag other ints passed as
        // a style.
        int BORDER_COLOR_GRAY = 1;
        int BORDER_COLOR_PINK = 2;
        int BORDER_COLOR_YELLOW = 3;
        int BORDER_COLOR_BLUE = 4;
        int BORDER_COLOR_GREEN = 5;
    }

    /**
     * 加载广告
     */
    public void load(@NonNull String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("positionId is null");
        }
        // Set before the config checks, so it is stored even when the load is rejected.
        mPositionId = positionId;
        // A config that has never been loaded makes load throw; the caller must load it first.
        if (AdConfigHolder.INSTANCE.adConfig == null) {
            throw new IllegalStateException("square ad can not be shown before ad config is loaded!");
        }
        // With ads disabled, the failure is reported synchronously from load and no task starts,
        // so no request is sent.
        if (!AdConfigHolder.INSTANCE.requireAdConfig().isEnabled()) {
            if (mListener != null) {
                mListener.onAdLoadFailed("ad is disable");
            }
            return;
        }
        new SquareLoadTask(this, positionId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载广告，广告下载完成后自动展示
     */
    public void loadAndShow(@NonNull String positionId) {
        mAutoShow = true;
        load(positionId);
    }

    /**
     * 展示广告
     */
    public void show() {
        // Each call creates and adds a new SquareAdView, so calling show twice places two views in
        // the container.
        if (!mIsReady) {
            throw new IllegalStateException("Make sure ads is ready first!");
        }
        Context ctx = mWeakContext.get();
        if (!isActivityAlive()) return;
        SquareAdView squareAd = new SquareAdView(ctx);
        mContainer.addView(squareAd);
        // The click lambda captures the context resolved above rather than reading the weak
        // reference at click time.
        squareAd.setData(mStyle, mFilePaths, (v) -> onAdClicked(ctx, v));

        // 回调广告已展示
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
     * @param ctx 不能为null
     * @param adHolder 广告投放的容器，不能为null
     * @param style 广告边框样式
     */
    public SquareAd(@NonNull Context ctx, ViewGroup adHolder, @Style int style,
                    @NonNull AdListener listener) {
        // Null for any argument throws before any field is set.
        if (ctx == null) throw new IllegalArgumentException("context is null");
        if (adHolder == null) throw new IllegalArgumentException("container is null");
        if (listener == null) throw new IllegalArgumentException("adListener is null");

        mWeakContext = new WeakReference<>(ctx);
        mContainer = adHolder;
        mListener = listener;
        mStyle = style;
    }

    /**
     * Non-Activity contexts count as alive while the weak reference still holds them.
     */
    private boolean isActivityAlive() {
        Context ctx = mWeakContext.get();
        if (ctx == null) return false;
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * 广告是否已下载完成，等待播放
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Follows the same load flow as the splash task, but it accepts both SQUARE and SQUARE_GROUP
     * types and checks every image rather than only the first.
     */
    public static class SquareLoadTask extends AsyncTask<Void, Void, Void> {
        public AdData adData = null;
        public String errorMessage;
        public boolean dataReady;
        public SquareAd squareAd;
        public String positionId;

        public SquareLoadTask(SquareAd squareAd, String positionId) {
            this.squareAd = squareAd;
            this.positionId = positionId;
        }

        @Override
        public Void doInBackground(Void... params) {
            // 从缓存加载广告
            String dataContent = AdCacheUtils.loadCachedData(positionId, AdConfigHolder.INSTANCE.requireAdConfig().getContentExpire());
            // The cache is used whenever it has data, without the config-age check the splash task
            // makes; the content expiry comes from the required config.
            if (!TextUtils.isEmpty(dataContent)) {
                try {
                    adData = AdDataParser.parse(new JSONObject(dataContent));
                    if (adData.getType() == AdType.SQUARE.code
                            || adData.getType() == AdType.SQUARE_GROUP.code) {
                        dataReady = true;
                        SdkLogger.info(TAG, "Load square ad data from cache");
                    } else {
                        errorMessage = "the data type is not square ad";
                    }
                } catch (JSONException e) {
                    errorMessage = "Parse cached square ad json failed!";
                    SdkLogger.error(TAG, "Parse cached square ad json failed!", e);
                }
            }

            if (!dataReady) {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("position", positionId);
                HttpResponse response = HttpClient.get("https://ads-api.example/games/content", requestParams);
                // The request is reported whether or not it succeeds.
                AdCacheUtils.reportAdRequest(positionId);
                if (response.isSuccessful()) {
                    Object responseBody = response.getData();
                    // A successful response whose data is not a JSONObject leaves dataReady false
                    // and errorMessage unset.
                    if (responseBody instanceof JSONObject) {
                        JSONObject bodyJson = (JSONObject) responseBody;
                        try {
                            adData = AdDataParser.parse(bodyJson);
                            if (adData.getType() == AdType.SQUARE.code
                                    || adData.getType() == AdType.SQUARE_GROUP.code) {
                                dataReady = true;
                                // 缓存广告
                                AdCacheUtils.saveCacheData(positionId, adData.getContentId(), bodyJson.toString());
                            } else {
                                errorMessage = "the data type is not square ad";
                                SdkLogger.info(TAG, "the data type is not square ad");
                            }
                        } catch (JSONException e) {
                            errorMessage = "Parse response json failed!";
                            SdkLogger.error(TAG, "Parse response json failed!", e);
                        }
                    }
                } else {
                    SdkLogger.info(TAG, "request square ad failed! code: " + response.getCode()
                            + ", reason: " + response.getReason());
                    errorMessage = response.getReason();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the Activity is gone, the task ends with no callback.
            if (!squareAd.isActivityAlive()) return;
            if (!dataReady) {
                // No once-only guard applies here as in SplashAd; each failed load calls
                // onAdLoadFailed.
                if (squareAd.mListener != null) {
                    squareAd.mListener.onAdLoadFailed(errorMessage);
                }
                return;
            }
            // 广告跳转链接
            squareAd.mLink = adData.getLink();
            // 广告ID
            squareAd.mContentId = adData.getContentId();

            SdkLogger.info(TAG, "start download square ad images");
            String cachePath = AdCacheUtils.buildCachePath(positionId, adData.getContentId());

            // 下载图片
            ArrayList<String> imageUrls = new ArrayList<>(); // 所有的图片
            ArrayList<List<String>> imageGroups = new ArrayList<>(); // 按组放置图片
            // Each group is copied into both a flat URL list for downloading and a grouped list
            // for lookup, keeping the same URLs in the same order.
            for (int i = 0; i < adData.getImages().size(); i++) {
                ArrayList<String> group = new ArrayList<>(adData.getImages().get(i));
                imageUrls.addAll(group);
                imageGroups.add(group);
            }
            // 判断图片是否存在
            List<List<String>> filePaths = new ArrayList<>();
            boolean allExists = true;
            // The labelled loop lets the first missing file end both loops. For example, groups
            // [[a, b], [c]] with b missing stop at b, leaving allExists false, and all three URLs
            // a, b and c are downloaded.
            loop:
            for (List<String> urlGroup : imageGroups) {
                List<String> list = new ArrayList<>();
                for (String s : urlGroup) {
                    String f = cachePath + "/" + HashUtils.md5(s);
                    if (new File(f).exists()) {
                        list.add(f);
                    } else {
                        allExists = false;
                        break loop;
                    }
                }
                filePaths.add(list);
            }
            // The ad is ready only when every image of every group is on disk; the listener then
            // hears onAdLoaded and, after loadAndShow, the ad is shown at once.
            if (allExists) {
                SdkLogger.info(TAG, "Load square ad images from cache");
                squareAd.mFilePaths = filePaths;
                squareAd.mIsReady = true;
                if (squareAd.mListener != null) {
                    squareAd.mListener.onAdLoaded();
                }
                if (squareAd.mAutoShow) {
                    squareAd.show();
                }
            } else {
                // On any miss, all image URLs go to the download, and readiness is left to
                // SquareAdDownloadCallback, which receives this task and the ad.
                new DownloadTask(cachePath, imageUrls,
                        new SquareAdDownloadCallback(this, squareAd)).start();
            }
        }

    }
}
