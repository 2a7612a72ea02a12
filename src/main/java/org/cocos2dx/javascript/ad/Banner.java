/*
 * Shows an IronSource banner inside a container view inflated into the activity's frame layout,
 * and reacts to the banner's SDK events. The listener callbacks keep two flags, loading and
 * loaded. A failed load clears loading and schedules one retry after 15 seconds on a Timer, and a
 * successful load sets loaded and notifies ADManager. displayBannerAD uses those flags either to
 * start a load or to switch the container's visibility on the UI thread. onDestroy cancels any
 * pending retry, destroys the SDK banner and drops the view references.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.belvalin.solitaire.tripeaks.mint.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;

public class Banner implements BannerListener {
    private static final String TAG = "Banner";
    private static final String EventTAG = "Banner";
    /**
     * Retry delay after a failed load, in milliseconds: 15 * 1000 = 15 seconds.
     */
    private static final int DELAY_LOAD = 15 * 1000;
    private AppActivity mainAppActivity;
    private IronSourceBannerLayout ironSourceBannerLayout;
    private FrameLayout bannerContainer;

    private Timer delayTimer = null;

    private boolean bannerLoading = false;
    private boolean bannerLoaded = false;

    private boolean Dismissed = false;

    public Banner(AppActivity client)
    {
        mainAppActivity = client;
        initContainer();
        initAD();
    }

    private void initAD()
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner view is added at index 0 of the container, with full width and its own
        // height.
        ironSourceBannerLayout = IronSource.createBanner(ADManager.instance.getClient(), ISBannerSize.BANNER);
        bannerContainer.addView(ironSourceBannerLayout, 0, layoutParams);
        ironSourceBannerLayout.setBannerListener(this);
    }

    private void initContainer() {
        RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View Bannerview = LayoutInflater.from(mainAppActivity).inflate(R.layout.activity_banner, null);
        bannerContainer = Bannerview.findViewById(R.id.bannerContainer);
        mainAppActivity.getmFrameLayout().addView(Bannerview, tLayoutParams);
        load();
    }

    /**
     * At most one retry is pending at a time: while delayTimer is set, further calls are ignored.
     * The task cancels its own timer and clears the field before calling load, so a failure of
     * that load can schedule the next retry. The task and its load run on the Timer's background
     * thread.
     */
    public void delayLoad(long time){
        if(delayTimer == null){
            final Timer timer = delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    delayTimer = null;
                    load();
                }
            }, time);
        }
    }

    public void displayBannerAD(final boolean show) {
        if (bannerContainer == null) {
            return;
        }

        // Not loaded yet: start a load instead of toggling visibility
        if (bannerLoaded == false && bannerLoading == false && show) {
            // Example: a call with show true before any load sets loading and requests a banner
            // without changing visibility. A second call with show true while that load is pending
            // takes the else branch and makes the container visible, with no show event, since
            // nothing has loaded yet.
            bannerLoading = true;
            load();
        } else {
            // Visibility is changed on the UI thread. A call with show false hides the container
            // whatever the load state, and events are logged only once a banner has loaded.
            ADManager.instance.getClient().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show == true && Dismissed == false) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        if (bannerLoaded) {
                            EventLogger.logEvent(EventTAG, "banner_show", 3);
                        }
                    } else {
                        bannerContainer.setVisibility(View.GONE);
                        if (bannerLoaded) {
                            EventLogger.logEvent(EventTAG, "banner_hide", 3);
                        }
                    }
                }
            });
        }
    }

    public void load(){
        IronSource.loadBanner(ironSourceBannerLayout);
    }

    @Override
    public void onBannerAdClicked() {
        // Called after a banner ad has been clicked.
        Log.d(TAG, "ironsource---onBannerAdClicked");
        EventLogger.logEvent(EventTAG, "banner_click", 3);
    }

    @Override
    public void onBannerAdLeftApplication() {
        // Called when a user would be taken out of the application context.
        Log.d(TAG, "ironsource---onBannerAdLeftApplication");
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        // Called after a banner has attempted to load, but failed.
        Log.d(TAG, "ironsource---onBannerAdLoadFailed " + error);
        // Clearing loading lets a later displayBannerAD(true) start a fresh load, in addition to
        // the timed retry below.
        bannerLoading = false;
        delayLoad(DELAY_LOAD);

    }

    @Override
    public void onBannerAdLoaded() {
        // Called after a banner ad has been successfully loaded.
        Log.d(TAG, "ironsource---onBannerAdLoaded");

        bannerLoading = false;
        // loaded is never cleared afterwards, so from here on displayBannerAD only toggles
        // visibility.
        bannerLoaded = true;

        ADManager.instance.bannerLoaded();
    }

    @Override
    public void onBannerAdScreenDismissed() {
        // Called after a full screen content has been dismissed
        Log.d(TAG, "ironsource---onBannerAdScreenDismissed");
        EventLogger.logEvent(EventTAG, "banner_close", 3);
    }

    @Override
    public void onBannerAdScreenPresented() {
        // Called after a full screen content has been presented.
        Log.d(TAG, "ironsource---onBannerAdScreenPresented");
        EventLogger.logEvent(EventTAG, "banner_presented", 3);
    }

    public void onDestroy() {
        // The pending retry is cancelled first so its task cannot call load after the banner
        // layout is destroyed.
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        if (ironSourceBannerLayout != null) {
            IronSource.destroyBanner(ironSourceBannerLayout);
            ironSourceBannerLayout = null;
        }

        mainAppActivity = null;
        // With the container null, displayBannerAD returns early for the rest of this object's
        // life.
        bannerContainer = null;
    }
}
