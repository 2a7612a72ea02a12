// Stand-in for the ironSource mediation SDK, an ad service these machines can't reach: it serves
// a blank placeholder ad through the listeners on the main thread. Once initialised and online, a
// load becomes ready; an interstitial opens, succeeds and closes; a rewarded video, available
// after init, opens, starts and plays for VIDEO_MILLIS, then ends, rewards and closes, unless
// the app is paused first, which closes it unrewarded; a banner loads a placeholder view. Before
// init or offline a load fails; a show over a finishing activity throws, as adding a window does.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    public static final long VIDEO_MILLIS = 15000;
    private static final String TAG = "IronSource";

    private static Activity activity;
    private static List<AD_UNIT> adUnits = Arrays.asList();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static Runnable playingVideo;
    private static Handler playingVideoHandler;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean online() {
        if (activity == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static IronSourceError loadError() {
        return activity == null ? new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "init was not called")
                : new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no network");
    }

    private static void checkShowable() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            throw new IllegalStateException("no live activity to show an ad over");
        }
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.activity = activity;
        IronSource.adUnits = Arrays.asList(adUnits);
        Log.i(TAG, "init " + appKey + " " + IronSource.adUnits);
        if (IronSource.adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            setRewardedVideoAvailable(online());
        }
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "track network state " + track);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause");
        if (playingVideo != null) {
            playingVideoHandler.removeCallbacks(playingVideo);
            playingVideo = null;
            post(() -> rewardedVideoListener.onRewardedVideoAdClosed());
            setRewardedVideoAvailable(true);
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (adUnits.contains(AD_UNIT.INTERSTITIAL) && online()) {
            interstitialReady = true;
            post(listener::onInterstitialAdReady);
        } else {
            final IronSourceError error = loadError();
            post(() -> listener.onInterstitialAdLoadFailed(error));
        }
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        checkShowable();
        final InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            post(() -> listener.onInterstitialAdShowFailed(
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no interstitial ready")));
            return;
        }
        interstitialReady = false;
        Log.i(TAG, "show interstitial " + placementName);
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static void setRewardedVideoAvailable(final boolean available) {
        rewardedVideoAvailable = available;
        final RewardedVideoListener listener = rewardedVideoListener;
        if (listener != null) {
            post(() -> listener.onRewardedVideoAvailabilityChanged(available));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        checkShowable();
        final RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            post(() -> listener.onRewardedVideoAdShowFailed(
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no video available")));
            return;
        }
        setRewardedVideoAvailable(false);
        Log.i(TAG, "show rewarded video " + placementName);
        final Placement placement = new Placement(placementName, "coins", 1);
        post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
        });
        playingVideo = () -> {
            playingVideo = null;
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
            setRewardedVideoAvailable(true);
        };
        playingVideoHandler = new Handler(Looper.getMainLooper());
        playingVideoHandler.postDelayed(playingVideo, VIDEO_MILLIS);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        if (banner == null) {
            Log.e(TAG, "loadBanner: the banner layout is null, nothing loaded");
            return;
        }
        if (adUnits.contains(AD_UNIT.BANNER) && online()) {
            post(banner::showPlaceholder);
        } else {
            final IronSourceError error = loadError();
            post(() -> banner.getBannerListener().onBannerAdLoadFailed(error));
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
        banner.setBannerListener(null);
    }
}
