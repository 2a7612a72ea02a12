/*
 * Tracks one IronSource interstitial through the loaded and loading flags and reports its events
 * to ADManager. load requests an ad only when neither flag is set, the ready callback sets loaded,
 * and opening, closing or failing clears both flags. After a close or a failed show, the client is
 * told the interstitial closed and the next ad is requested at once. A failed load instead
 * schedules a single retry after 15 seconds.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Timer;
import java.util.TimerTask;

public class Interstitial implements InterstitialListener {

    private static final String EventTAG = "InterstitialAD";
    private static final String TAG = "Interstitial";
    private static final int DELAY_LOAD = 15 * 1000;

    /**
     * loaded means an ad can be shown, and loading means a request is outstanding; isReady reports
     * only loaded.
     */
    private boolean loaded = false;
    private boolean loading = false;
    private Timer adDelayTimer = null;

    /**
     * The retry is skipped when an ad is already loaded or a retry is already pending. The task
     * calls loadInterstitial directly, so the loading flag is not set for this request.
     */
    public void delayLoad(long time){
        if(adDelayTimer == null && !isReady()){
            final Timer timer = adDelayTimer = new Timer();
            adDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    adDelayTimer = null;
                    IronSource.loadInterstitial();
                }
            }, time);
        }
    }

    public void initAD()
    {
        IronSource.setInterstitialListener(this);
    }

    public boolean isReady()
    {
        return loaded;
    }

    public void load()
    {
        if(loading == false && loaded == false)
        {
            loading = true;
            IronSource.loadInterstitial();
        }
    }

    public void show()
    {
        IronSource.showInterstitial();
    }

    /**
     * A null or empty placement falls back to the SDK's default placement.
     */
    public void show(String placement)
    {
        if(placement != null && !placement.isEmpty()){
            IronSource.showInterstitial(placement);
        }else{
            show();
        }
    }

    /**
     * Called after an interstitial has been displayed on the screen.
     */
    @Override
    public void onInterstitialAdOpened() {
        loaded = false;
        loading = false;
        Log.d(TAG, "ironsource---onInterstitialAdOpened---- 插屏");
    }

    /** Called after an interstitial has been dismissed. */
    @Override
    public void onInterstitialAdClosed() {
        // Both flags are cleared before load so its guard lets the next request through. If loaded
        // were still true from the shown ad, load would do nothing.
        loaded = false;
        loading = false;

        // The client call is wrapped so an exception there cannot stop the reload below.
        try {
            ADManager.instance.interstitialClosed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        load();
        EventLogger.logEvent(EventTAG, "interstitial_close", 1);
        Log.d(TAG, "ironsource---onInterstitialAdClosed---- 插屏");
    }

    /** Called after an interstitial has attempted to load but failed. */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError adError) {
        loaded = false;
        loading = false;
        delayLoad(DELAY_LOAD);

        Log.d(TAG, "ironsource---onInterstitialAdLoadFailed---- 插屏");
    }

    /** Called after an interstitial has been loaded. */
    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "ironsource---onInterstitialAdReady---- 插屏");
        // A pending retry is no longer needed once an ad is ready.
        if(adDelayTimer != null){
            adDelayTimer.cancel();
            adDelayTimer = null;
        }
        loaded = true;
        loading = false;
    }

    /** Called after an interstitial has attempted to display but failed. */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError adError) {
        // A failed show is reported to the client as a close, and then a new ad is requested, just
        // as after a normal close.
        loaded = false;
        loading = false;
        try {
            ADManager.instance.interstitialClosed();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        load();
        Log.d(TAG, "ironsource---onInterstitialAdShowFailed---- 插屏");
    }

    /** Called after an interstitial is displayed successfully. */
    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "ironsource---onInterstitialAdShowSucceeded---- 插屏");
        EventLogger.logEvent(EventTAG, "interstitial_show", 1);
    }

    /** Called after a user has clicked an interstitial. */
    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "ironsource---onInterstitialAdClicked---- 插屏");
        EventLogger.logEvent(EventTAG, "interstitial_click", 1);
    }

    public void onDestroy() {
        // Cancels a pending retry so no load is requested after teardown.
        if(adDelayTimer != null) {
            adDelayTimer.cancel();
            adDelayTimer = null;
        }
    }
}
