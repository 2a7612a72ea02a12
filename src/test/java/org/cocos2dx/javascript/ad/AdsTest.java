package org.cocos2dx.javascript.ad;

import static org.cocos2dx.javascript.AppTestSupport.await;
import static org.cocos2dx.javascript.AppTestSupport.idle;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.cocos2dx.javascript.AppTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.analytics.AdjustManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ConnectivityManager connectivity =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    private final android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

    private static List<String> script() {
        return scripts("ADManager.");
    }

    private static int count(List<String> lines, String line) {
        return Collections.frequency(lines, line);
    }

    private static boolean firebaseLogged(String event) {
        return logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("event " + event + " "));
    }

    private static long bannerFailures() {
        return logs("Banner").stream().filter(l -> l.startsWith("ironsource---onBannerAdLoadFailed")).count();
    }

    private static View bannerContainer(AppActivity activity) {
        return activity.findViewById(com.belvalin.solitaire.tripeaks.mint.R.id.bannerContainer);
    }

    @Test
    public void interstitialShowsClosesAndLoadsAgain() {
        launch();
        assertTrue(ADManager.isInterstitialLoaded());
        assertTrue(ADManager.instance.showInterstitial());
        idle();
        assertEquals(1, count(script(), "ADManager.interstitialClosed()"));
        assertTrue(ADManager.isInterstitialLoaded());
        assertTrue(ADManager.instance.showInterstitial("level_end"));
        idle();
        assertEquals(2, count(script(), "ADManager.interstitialClosed()"));
        assertTrue(logs("IronSource").contains("show interstitial level_end"));

        assertTrue(firebaseLogged("interstitial_show") && firebaseLogged("interstitial_close"));
        assertEquals(2, count(logs("Adjust"), "event " + AdjustManager.interstitial_show));
    }

    @Test
    public void rewardedVideoRewardsWhenCompletedAndNotWhenLeftEarly() {
        ActivityController<AppActivity> app = launch();
        assertTrue(script().contains("ADManager.rewardedLoaded()"));
        assertTrue(ADManager.isRewardVedioLoaded());
        assertTrue(ADManager.instance.showRewardVedio("double_coins"));
        idle();
        assertFalse(ADManager.isRewardVedioLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.VIDEO_MILLIS));
        assertTrue(script().contains("ADManager.onRewardClosed(true)"));
        assertTrue(ADManager.instance.isRewardClosing());
        assertTrue(firebaseLogged("reward_success") && firebaseLogged("reward_reward"));
        assertTrue(logs("Adjust").contains("event " + AdjustManager.video_show));

        // available again: this time the player leaves the app before the end
        assertTrue(ADManager.isRewardVedioLoaded());
        assertTrue(ADManager.instance.showRewardVedio());
        idle();
        app.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.VIDEO_MILLIS));
        assertTrue(script().contains("ADManager.onRewardClosed(false)"));
        assertEquals(1, count(script(), "ADManager.onRewardClosed(true)"));
        assertFalse(ADManager.instance.isRewardClosing());
        assertTrue(firebaseLogged("reward_close"));
    }

    @Test
    public void bannerLoadsAtStartShowsHidesAndReloads() {
        AppActivity activity = launch().get();
        assertEquals(1, count(script(), "ADManager.bannerLoaded()"));
        View container = bannerContainer(activity);
        View ad = ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());

        ADManager.instance.displayBannerAD(false);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(firebaseLogged("banner_hide"));
        ADManager.instance.displayBannerAD(true);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(logs("Adjust").contains("event " + AdjustManager.banner_show));

        ad.performClick();
        assertTrue(firebaseLogged("banner_click"));
        assertTrue(logs("Adjust").contains("event " + AdjustManager.banner_tap));

        ADManager.instance.loadBanner();
        idle();
        assertEquals(2, count(script(), "ADManager.bannerLoaded()"));
    }

    private ActivityController<AppActivity> launchOffline() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return launch();
    }

    private void goOnline() {
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void offlineLoadsKeepRetryingAfterTheirDelay() throws Exception {
        ActivityController<AppActivity> app = launchOffline();
        assertFalse(ADManager.isInterstitialLoaded());
        assertFalse(ADManager.instance.showInterstitial());
        assertFalse(script().contains("ADManager.bannerLoaded()"));

        // the first retries fail as well
        Thread.sleep(15000);
        assertTrue(await(() -> logs("Interstitial").size() == 2 && bannerFailures() == 2));

        goOnline();
        Thread.sleep(15000);
        assertTrue(await(() -> ADManager.isInterstitialLoaded() && script().contains("ADManager.bannerLoaded()")));
        app.pause().stop().destroy();
    }

    @Test
    public void showingABannerWhoseLoadFailedLoadsItAtOnce() {
        ActivityController<AppActivity> app = launchOffline();
        assertEquals(1, bannerFailures());
        goOnline();
        ADManager.instance.displayBannerAD(true);
        idle();
        assertTrue(script().contains("ADManager.bannerLoaded()"));
        app.pause().stop().destroy();
    }

    @Test
    public void aSecondLoadWhileLoadingOrLoadedStartsNone() {
        launch();
        Interstitial interstitial = new Interstitial();
        interstitial.initAD();
        interstitial.load();
        interstitial.load();
        idle();
        interstitial.load();
        idle();
        assertTrue(interstitial.isReady());
        assertEquals(2, count(logs("Interstitial"), "ironsource---onInterstitialAdReady---- 插屏"));
    }

    @Test
    public void aShowThatThrowsStillReportsTheAdClosed() {
        AppActivity activity = launch().get();
        activity.finish();
        assertTrue(ADManager.instance.showInterstitial());
        assertEquals(1, count(script(), "ADManager.interstitialClosed()"));
        assertTrue(ADManager.instance.showRewardVedio());
        assertEquals(List.of("ADManager.onRewardClosed(false)"), scripts("ADManager.onRewardClosed"));
    }

    @Test
    public void aRewardedVideoThatFailsToShowOrIsRewardedAfterItsCloseIsReported() {
        launch();
        Rewarded rewarded = new Rewarded();
        rewarded.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "expired"));
        assertEquals(List.of("ADManager.onRewardClosed(false)"), scripts("ADManager.onRewardClosed"));

        rewarded.onRewardedVideoAdOpened();
        rewarded.onRewardedVideoAdClosed();
        rewarded.onRewardedVideoAdRewarded(new Placement("double_coins", "coins", 1));
        assertEquals(List.of("ADManager.onRewardClosed(false)", "ADManager.onRewardClosed(false)",
                "ADManager.onRewardClosed(true)"), scripts("ADManager.onRewardClosed"));
    }

    @Test
    public void displayingTheBannerBeforeItsFirstLoadStartsALoad() {
        AppActivity activity = launch().get();
        Banner banner = new Banner(activity);
        banner.displayBannerAD(true);
        idle();
        assertEquals(2, count(script(), "ADManager.bannerLoaded()"));
        assertFalse(firebaseLogged("banner_show"));
        banner.displayBannerAD(true);
        idle();
        assertTrue(firebaseLogged("banner_show"));
    }
}
