package org.cocos2dx.javascript.social;

import static org.cocos2dx.javascript.AppTestSupport.idle;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.cocos2dx.javascript.AppTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = launch().get();
    }

    /** What the app handed the game's script from Facebook's answers. */
    private static List<String> heard() {
        return scripts("FacebookManager.");
    }

    @Test
    public void loginIsCancelledAndNobodyIsLoggedIn() {
        FacebookManager.getInstance().login();
        assertTrue(heard().isEmpty());
        idle();
        assertEquals(List.of("FacebookManager.onLogin(false)"), heard());
        assertFalse(FacebookManager.getInstance().isLogin());

        FacebookManager.getInstance().getMe();
        FacebookManager.getInstance().getFriends();
        FacebookManager.getInstance().checkUserFriendsPermission();
        idle();
        assertEquals(List.of("FacebookManager.onLogin(false)", "FacebookManager.onMeSuccess(\"\")",
                "FacebookManager.onFriendsSuccess(\"\")"), heard());
        assertTrue(logs("FacebookGraph").isEmpty());
    }

    @Test
    public void shareIsAnsweredCancelled() {
        FacebookManager.getInstance().share();
        idle();
        assertEquals(List.of("FacebookManager.onShareToFacebook(false)"), heard());
        assertTrue(logs("FacebookShare").get(0).contains("details?id=com.belvalin.solitaire.tripeaks.mint"));
    }

    @Test
    public void theActivityHandsItsResultsToFacebook() {
        Intent shareFlow = new Intent("com.facebook.share");
        activity.startActivityForResult(shareFlow, ShareDialog.SHARE_REQUEST_CODE);
        shadowOf(activity).receiveResult(shareFlow, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("FacebookManager.onShareToFacebook(false)"), heard());
    }

    @Test
    public void logoutTellsTheListener() {
        FacebookManager.getInstance().logout();
        assertEquals(List.of("FacebookManager.onLogout()"), heard());
        assertEquals(List.of("logout"), logs("FacebookLogin"));
    }
}
