package com.xiaomi.ggsdk;

import static org.cocos2dx.javascript.AppTestSupport.await;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.xiaomi.ggsdk.ad.AdListener;
import com.xiaomi.ggsdk.ad.SplashAd;
import com.xiaomi.ggsdk.ad.SquareAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.cache.AdCacheUtils;
import app.ads.AdConfigHolder;
import app.ads.SplashAdDownloadCallback;
import config.AdConfig;
import download.DownloadTask;
import stubserver.StubServer;
import widget.SquareAdView;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private StubServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed(String reason) { events.add("failed: " + reason); }
        public void onAdPresent() { events.add("shown"); }
        public void onAdClick() { events.add("clicked"); }
        public void onAdDismiss() { events.add("dismissed"); }
    };

    @Before
    public void start() throws Exception {
        // the holder is process-wide; each test starts as a new process would
        AdConfigHolder.INSTANCE.adConfig = null;
        AdConfigHolder.INSTANCE.cachedAdConfig = null;
        AdConfigHolder.INSTANCE.prefs = null;
        server = StubServer.start(new File("stubs/data"), 0);
        System.setProperty("ggsdk.server", server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        MiGlobalGameSdk.init(activity, "test-secret");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("ggsdk.server");
    }

    private boolean posted(String fragment) throws InterruptedException {
        return await(() -> server.getPosted().stream().anyMatch(p -> p.contains(fragment)));
    }

    private boolean loadConfig() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        MiGlobalGameSdk.loadAdConfig(new AdConfigListener() {
            public void onAdConfigLoadSuccess() { answers.add("ok"); }
            public void onAdConfigLoadFailed() { answers.add("failed"); }
        });
        await(() -> !answers.isEmpty());
        return answers.equals(List.of("ok"));
    }

    @Test
    public void initReportsTheSdkStart() throws Exception {
        assertTrue(posted("\"event\":\"sdk_initial\""));
        assertTrue(posted("\"package_name\":\"com.belvalin.solitaire.tripeaks.mint\""));
    }

    @Test
    public void adConfigLoadsAndFails() throws Exception {
        assertFalse(MiGlobalGameSdk.isAdConfigReady());
        assertFalse(MiGlobalGameSdk.isAdEnable());
        assertTrue(loadConfig());
        assertTrue(MiGlobalGameSdk.isAdConfigReady());
        assertTrue(MiGlobalGameSdk.isAdEnable());
        assertEquals(48, AdConfigHolder.INSTANCE.loadSavedAdConfig().getContentExpire());

        // a load with no listener sets the config all the same
        AdConfigHolder.INSTANCE.adConfig = null;
        MiGlobalGameSdk.loadAdConfig(null);
        assertTrue(await(MiGlobalGameSdk::isAdConfigReady));

        AdConfigHolder.INSTANCE.adConfig = null;
        server.stop();
        assertFalse(loadConfig());
        assertFalse(MiGlobalGameSdk.isAdConfigReady());
    }

    @Test
    public void aConfigThatDoesNotParseIsNotSaved() throws Exception {
        File data = java.nio.file.Files.createTempDirectory("ggsdk").toFile();
        java.nio.file.Files.writeString(new File(data, "config.json").toPath(), "{\"active\": true}");
        StubServer partial = StubServer.start(data, 0);
        System.setProperty("ggsdk.server", partial.getUrl());
        assertFalse(loadConfig());
        partial.stop();
        assertTrue(logs("ggsdk-admanager").contains("Parse remote ad config failed!"));
        assertNull(AdConfigHolder.INSTANCE.getPreferences().getString("ad_config", null));
        assertNull(AdConfigHolder.INSTANCE.loadSavedAdConfig());
    }

    @Test
    public void splashLoadsFromTheNetworkShowsAndIsClicked() throws Exception {
        SplashAd splash = new SplashAd(activity, container, listener);
        splash.load("splash_main");
        assertTrue(await(splash::isReady));
        assertEquals(0, container.getChildCount());
        splash.show();
        assertEquals(List.of("loaded", "shown"), events);
        assertEquals(1, container.getChildCount());
        assertTrue(posted("\"event\":\"ad_show\""));

        splash.mSplashAdView.adImage.performClick();
        assertEquals("clicked", events.get(2));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.spider", opened.getDataString());
        assertTrue(posted("\"event\":\"ad_click\""));

        splash.mSplashAdView.skipButton.performClick();
        assertEquals("dismissed", events.get(3));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashComesFromTheCacheWhileTheSavedConfigHoldsAndCountsDownToDismiss() throws Exception {
        assertTrue(loadConfig());
        new SplashAd(activity, container, listener).loadAndShow("splash_main");
        assertTrue(await(() -> events.contains("shown")));

        new SplashAd(activity, container, listener).loadAndShow("splash_main");
        assertTrue(await(() -> events.size() == 4));
        List<String> log = logs(SplashAd.TAG);
        assertTrue(log.contains("Load splash ad data from cache"));
        assertTrue(log.contains("Load splash ad image from cache"));

        // the countdown of the second ad ends and dismisses it
        assertTrue(await(() -> events.contains("dismissed")));

        // once the saved config has expired the content comes from the network again
        AdConfigHolder.INSTANCE.getPreferences().edit()
                .putLong("ad_config_create_at", System.currentTimeMillis() - 25 * 3600_000L).commit();
        int requests = (int) server.getPosted().stream().filter(p -> p.contains("ad_request")).count();
        new SplashAd(activity, container, listener).load("splash_main");
        assertTrue(await(() -> server.getPosted().stream().filter(p -> p.contains("ad_request")).count() > requests));
    }

    @Test
    public void aSplashThatTakesOver2sTimesOutAndALateResultIsDropped() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("ggsdk.server", "http://127.0.0.1:" + silent.getLocalPort());
            SplashAd splash = new SplashAd(activity, container, listener);
            splash.loadAndShow("splash_main");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAd.SPLASH_WAIT_TIME));
            assertEquals(List.of("failed: time out", "dismissed"), events);

            new SplashAdDownloadCallback(null, splash).onDownloadSuccess(new DownloadTask("", List.of(), null));
            assertEquals(2, events.size());
            assertFalse(splash.isReady());
        }
    }

    @Test
    public void squareAdsOfOneAndSeveralGroupsFromTheNetworkThenTheCache() throws Exception {
        assertThrows(IllegalStateException.class,
                () -> new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_GRAY, listener).load("square_single"));
        assertTrue(loadConfig());
        SquareAd single = new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_PINK, listener);
        assertThrows(IllegalStateException.class, single::show);
        single.load("square_single");
        assertTrue(await(single::isReady));
        single.show();
        SquareAdView view = (SquareAdView) container.getChildAt(0);
        assertEquals(1, view.getChildCount());
        view.getChildAt(0).performClick();
        assertEquals(List.of("loaded", "shown", "clicked"), events);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.klondike",
                shadowOf(activity).getNextStartedActivity().getDataString());

        new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_BLUE, listener).loadAndShow("square_group");
        assertTrue(await(() -> events.size() == 5));
        assertEquals(2, ((SquareAdView) container.getChildAt(1)).getChildCount());

        new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_BLUE, listener).loadAndShow("square_group");
        assertTrue(await(() -> events.size() == 7));
        assertTrue(logs(SquareAd.TAG).contains("Load square ad images from cache"));
    }

    @Test
    public void aDisabledConfigServesNoSquareAd() {
        AdConfigHolder.INSTANCE.adConfig = new AdConfig(false, 24, 48);
        assertFalse(MiGlobalGameSdk.isAdEnable());
        new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_GREEN, listener).load("square_single");
        assertEquals(List.of("failed: ad is disable"), events);
    }

    @Test
    public void cachedContentHoldsForItsHoursAndExpiredFilesAreDeleted() {
        assertTrue(AdCacheUtils.saveCacheData("square_single", "c-1", "{\"type\":1}"));
        assertEquals("{\"type\":1}\n", AdCacheUtils.loadCachedData("square_single", 1));
        File data = new File(AdCacheUtils.buildCachePath("square_single", "c-1") + "/data");
        data.setLastModified(System.currentTimeMillis() - 2 * 3600_000L);
        assertNull(AdCacheUtils.loadCachedData("square_single", 1));
        assertEquals("{\"type\":1}\n", AdCacheUtils.loadCachedData("square_single", 3));

        File folder = data.getParentFile();
        // content is kept an hour past its expiry
        folder.setLastModified(System.currentTimeMillis() - 3 * 3600_000L);
        AdCacheUtils.deleteExpiredFiles(3);
        assertTrue(folder.exists());
        AdCacheUtils.deleteExpiredFiles(1);
        assertFalse(folder.exists());
    }
}
