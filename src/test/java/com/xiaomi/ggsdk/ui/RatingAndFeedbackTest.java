package com.xiaomi.ggsdk.ui;

import static org.cocos2dx.javascript.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.ggsdk.common.constant.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.belvalin.solitaire.tripeaks.mint.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RatingAndFeedbackTest {

    @After
    public void clearServer() {
        System.clearProperty("ggsdk.server");
    }

    @Test
    public void fourStarsOrMoreOpenTheStoreAndLessTheFeedbackScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> ratings = new ArrayList<>();

        Dialog dialog = new RatingDialogBuilder(activity).setRatingListener(ratings::add).show();
        dialog.findViewById(R.id.ggsdk_rating_score_4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belvalin.solitaire.tripeaks.mint",
                store.getDataString());

        dialog = new RatingDialogBuilder(activity).setRequestCode(7).setRatingListener(ratings::add).show();
        dialog.findViewById(R.id.ggsdk_rating_score_3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult feedback =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        assertEquals(7, feedback.requestCode);
        assertEquals(List.of(4, 3), ratings);
    }

    @Test
    public void feedbackCountsEnablesSubmitAndReturnsTheResult() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"), 0);
        System.setProperty("ggsdk.server", server.getUrl());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Tell us what you think(0/500)", screen.mTextCountTv.getText().toString());
        assertFalse(screen.mSubmitBtn.isEnabled());
        screen.mSuggestionEt.setText("Hints");
        assertEquals("Tell us what you think(5/500)", screen.mTextCountTv.getText().toString());
        assertTrue(screen.mSubmitBtn.isEnabled());
        screen.mSuggestionEt.setText("");
        assertFalse(screen.mSubmitBtn.isEnabled());

        screen.mSuggestionEt.setText("More hints");
        screen.mEmailEt.setText("player@example.com");
        screen.mSubmitBtn.performClick();
        assertTrue(await(screen::isFinishing));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("More hints", result.getStringExtra(Constants.KEY_FEEDBACK_RESULT_CONTENT));
        assertEquals("player@example.com", result.getStringExtra(Constants.KEY_FEEDBACK_RESULT_EMAIL));
        assertTrue(server.getPosted().get(server.getPosted().size() - 1).startsWith("/feedback {"));
        server.stop();
    }

    @Test
    public void aFailedSubmitShowsAToastAndAllowsARetry() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"), 0);
        System.setProperty("ggsdk.server", server.getUrl());
        server.stop();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.mSuggestionEt.setText("More hints");
        screen.mSubmitBtn.performClick();
        assertFalse(screen.mSubmitBtn.isClickable());
        assertTrue(await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.mSubmitBtn.isClickable());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackParametersLeaveOutAnEmptyEmail() {
        assertEquals(Map.of("packageName", "pkg", "content", "text"), FeedbackActivity.createRequestParams("pkg", "text", ""));
        assertEquals("a@b.c", FeedbackActivity.createRequestParams("pkg", "text", "a@b.c").get("email"));
        assertFalse(FeedbackActivity.postFeedback("pkg", "", "a@b.c"));
    }
}
