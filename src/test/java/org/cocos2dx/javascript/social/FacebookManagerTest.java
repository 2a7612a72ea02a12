package org.cocos2dx.javascript.social;

import static org.cocos2dx.javascript.AppTestSupport.idle;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
    private final List<String> heard = new ArrayList<>();
    private AppActivity activity;

    @Before
    public void startAndListen() {
        activity = launch().get();
        FacebookManager.getInstance().registerCallback(new FacebookManager.FBListener() {
            @Override
            public void onLogin(boolean success) {
                heard.add("login " + success);
            }

            @Override
            public void onShareToFacebook(boolean success) {
                heard.add("share " + success);
            }

            @Override
            public void onFriendsSuccess(String str) {
                heard.add("friends [" + str + "]");
            }

            @Override
            public void onMeSuccess(String str) {
                heard.add("me [" + str + "]");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
    }

    @Test
    public void loginIsCancelledAndNobodyIsLoggedIn() {
        FacebookManager.getInstance().login();
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(List.of("login false"), heard);
        assertFalse(FacebookManager.getInstance().isLogin());

        FacebookManager.getInstance().getMe();
        FacebookManager.getInstance().getFriends();
        FacebookManager.getInstance().checkUserFriendsPermission();
        idle();
        assertEquals(List.of("login false", "me []", "friends []"), heard);
        assertTrue(logs("FacebookGraph").isEmpty());
    }

    @Test
    public void shareIsAnsweredCancelled() {
        FacebookManager.getInstance().share();
        idle();
        assertEquals(List.of("share false"), heard);
        assertTrue(logs("FacebookShare").get(0).contains("details?id=com.belvalin.solitaire.tripeaks.mint"));
    }

    @Test
    public void theActivityHandsItsResultsToFacebook() {
        Intent shareFlow = new Intent("com.facebook.share");
        activity.startActivityForResult(shareFlow, ShareDialog.SHARE_REQUEST_CODE);
        shadowOf(activity).receiveResult(shareFlow, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("share false"), heard);
    }

    @Test
    public void logoutTellsTheListener() {
        FacebookManager.getInstance().logout();
        assertEquals(List.of("logout"), heard);
        assertEquals(List.of("logout"), logs("FacebookLogin"));
    }
}
