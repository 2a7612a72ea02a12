package com.xiaomi.ggsdk;

import static org.cocos2dx.javascript.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.xiaomi.ggsdk.ad.AdListener;
import com.xiaomi.ggsdk.ad.SplashAd;
import com.xiaomi.ggsdk.ad.SquareAd;
import com.xiaomi.ggsdk.ui.FeedbackActivity;
import com.xiaomi.ggsdk.ui.RatingDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.belvalin.solitaire.tripeaks.mint.R;
import stubserver.StubServer;

/** The ad SDK against the local stub server: config, a splash ad, square ads, rating and feedback. */
@RunWith(RobolectricTestRunner.class)
public class GgsdkExample {
    private final List<String> events = new ArrayList<>();

    private AdListener listener(String name) {
        return new AdListener() {
            public void onAdLoaded() { say(name + " loaded"); }
            public void onAdLoadFailed(String reason) { say(name + " failed: " + reason); }
            public void onAdPresent() { say(name + " shown"); }
            public void onAdClick() { say(name + " clicked"); }
            public void onAdDismiss() { say(name + " dismissed"); }
        };
    }

    private void say(String event) {
        events.add(event);
        System.out.println(event);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"), 0);
        System.setProperty("ggsdk.server", server.getUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        MiGlobalGameSdk.init(activity, "example-secret", true);
        MiGlobalGameSdk.loadAdConfig(new AdConfigListener() {
            public void onAdConfigLoadSuccess() { say("config loaded, ads enabled: " + MiGlobalGameSdk.isAdEnable()); }
            public void onAdConfigLoadFailed() { say("config failed"); }
        });
        await(MiGlobalGameSdk::isAdConfigReady);

        new SplashAd(activity, container, listener("splash")).loadAndShow("splash_main");
        await(() -> events.contains("splash shown"));

        new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_PINK, listener("square (one group)"))
                .loadAndShow("square_single");
        new SquareAd(activity, container, SquareAd.Style.BORDER_COLOR_BLUE, listener("square (two groups)"))
                .loadAndShow("square_group");
        await(() -> events.contains("square (one group) shown") && events.contains("square (two groups) shown"));

        new RatingDialogBuilder(activity).setRatingListener(score -> say("rated " + score)).show()
                .findViewById(R.id.ggsdk_rating_score_5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent store = shadowOf(activity).getNextStartedActivity();
        say("rating opened " + store.getData());

        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity screen = feedback.get();
        screen.mSuggestionEt.setText("More daily challenges, please");
        say("feedback counter: " + screen.mTextCountTv.getText());
        screen.mSubmitBtn.performClick();
        await(screen::isFinishing);
        say("feedback sent: " + shadowOf(screen).getResultIntent().getStringExtra("content"));

        Thread.sleep(300); // the last event reports are still on their way
        System.out.println("== the stub server received");
        server.getPosted().forEach(System.out::println);
        server.stop();
    }
}
