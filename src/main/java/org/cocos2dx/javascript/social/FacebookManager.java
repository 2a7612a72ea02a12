/*
 * Bridges the Facebook SDK through a singleton. init configures the SDK, creates a
 * CallbackManager, and registers share and login callbacks that report through the single
 * FBListener set by registerCallback. Those callbacks fire only when the host forwards activity
 * results to onActivityResult. After a login, getFriends and getMe query the Graph API and cache
 * the results as JSON strings, which later calls hand back directly; logout clears both caches.
 * share posts a store link through the Messenger dialog when that can show, otherwise through the
 * Share dialog.
 */
package org.cocos2dx.javascript.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.javascript.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * The static singleton holds mainActivity, which is the reason for the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static FacebookManager fbWrapper = null;
    public static FacebookManager getInstance() {
        if(fbWrapper ==null) {
            fbWrapper = new FacebookManager();
        }
        return fbWrapper;
    }

    private Activity mainActivity = null;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;

    private String loginUserInfo = "";
    private String loginFriendsInfo = "";
    /**
     * Updated by checkUserFriendsPermission, the login callbacks and logout; getFriends, getMe and
     * login check the access token directly through isLogin instead.
     */
    private Boolean isLoggedIn = false;

    /**
     * If a valid token lacks user_friends, this starts the login flow again asking for it, and the
     * outcome arrives through the login callback registered in init.
     */
    public void checkUserFriendsPermission(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        isLoggedIn = accessToken != null && !accessToken.isExpired();
        // check friend permission
        if(isLoggedIn && !accessToken.getPermissions().contains("user_friends")){
            LoginManager.getInstance()
                    .logInWithReadPermissions(this.mainActivity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    /**
     * There are three paths. With a cached list, the cache is delivered at once and a refresh
     * request still runs without a second callback. When logged out with no cache, the empty
     * string is delivered. Otherwise the list is delivered when the request completes.
     */
    public void getFriends(){
        boolean cachedFlag = false;
        if (loginFriendsInfo.length() > 0) {
            if (fbListener != null) {
                fbListener.onFriendsSuccess(loginFriendsInfo);
                cachedFlag = true;
            }
        } else if(!isLogin()) {
            if(fbListener != null) {
                fbListener.onFriendsSuccess(loginFriendsInfo);
            }
            return;
        }

        // The anonymous callback can only capture a final local, so the flag is copied here.
        final boolean cached = cachedFlag;
        GraphRequest friendRequest = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        // Application code for users friends
                        if(jsonArray != null){
                            loginFriendsInfo = jsonArray.toString();
                        }

                        if (fbListener != null) {
                            if(!cached) {
                                fbListener.onFriendsSuccess(loginFriendsInfo);
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // This asks for at most 500 friends with only id, name and picture.
        parameters.putString("limit", "500");
        parameters.putString("fields", "id,name,picture");
        friendRequest.setParameters(parameters);
        friendRequest.executeAsync();
    }

    /**
     * Unlike getFriends, a cached profile is returned without a refresh; when logged out with no
     * cache, the empty string is delivered.
     */
    public void getMe(){
        if (loginUserInfo.length() > 0) {
            if (fbListener != null) {
                fbListener.onMeSuccess(loginUserInfo);
            }
        } else if(isLogin()){
            GraphRequest meRequest = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback(){
                        @Override
                        public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                            // Application code for login me
                            if(jsonObject != null){
                                // optString returns "" for a missing key, so absent fields become
                                // empty strings rather than errors.
                                String id = jsonObject.optString("id");
                                String name = jsonObject.optString("name");
                                String gender = jsonObject.optString("gender");
                                String photoUri = "";
                                try {
                                    JSONObject picObj = jsonObject.optJSONObject("picture");
                                    // The photo URL sits at picture.data.url; if either level is
                                    // missing, photo stays "".
                                    JSONObject dataObj = picObj != null? picObj.optJSONObject("data") : null;
                                    if(dataObj != null){
                                        photoUri = dataObj.optString("url");
                                    }
                                    String locale = jsonObject.optString("locale");
                                    JSONObject userObj = new JSONObject();
                                    userObj.put("id", id);
                                    userObj.put("photo", photoUri);
                                    userObj.put("name", name);
                                    userObj.put("gender", gender);
                                    userObj.put("locale", locale);
                                    // The cached profile keeps only id, photo, name, gender and
                                    // locale, even though more fields are requested.
                                    loginUserInfo = userObj.toString();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Called even when jsonObject is null, in which case it passes the
                            // previous cache or "".
                            if(fbListener != null){
                                fbListener.onMeSuccess(loginUserInfo);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,gender,picture,locale,first_name,last_name");
            meRequest.setParameters(parameters);
            meRequest.executeAsync();
        } else{
            if(fbListener != null){
                fbListener.onMeSuccess(loginUserInfo);
            }
        }
    }

    private FBListener fbListener;
    /**
     * Every SDK result is forwarded through these callbacks; the friend and profile methods
     * receive JSON strings, or "" when nothing is available.
     */
    public abstract static class FBListener {
        public abstract void onLogin(boolean success);

        public abstract void onShareToFacebook(boolean success);

        public abstract void onFriendsSuccess(String str);

        public abstract void onMeSuccess(String str);

        public abstract void onLogout();
    }

    public void init(Activity _activity, boolean isDebug) {
        // Automatic app event logging is off; in debug, APP_EVENTS logging is also written.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setIsDebugEnabled(isDebug);
        if(isDebug) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        this.mainActivity = _activity;
        callbackManager = CallbackManager.Factory.create();

        // One callback serves whichever dialog is created; cancel and error both report false.
        FacebookCallback callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result res) {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(true);
                }
                LogUtils.Log("share---- onSuccess");
            }

            @Override
            public void onCancel() {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(false);
                }
                LogUtils.Log("share---- onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                if (fbListener != null) {
                    fbListener.onShareToFacebook(false);
                }
                LogUtils.Log("share---- error");
            }
        };

        // Only one dialog is created, with Messenger preferred; share checks the same conditions
        // in the same order to pick which one to show.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog = new MessageDialog(this.mainActivity);
            messageDialog.registerCallback(callbackManager, callback);
        } else if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog = new ShareDialog(this.mainActivity);
            shareDialog.registerCallback(callbackManager, callback);
        }

        FacebookCallback loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Friends and profile requests start before onLogin(true) is reported, but their
                // results arrive later through their own callbacks.
                isLoggedIn = true;
                getFriends();
                getMe();
                if (fbListener != null) {
                    fbListener.onLogin(true);
                }
            }

            @Override
            public void onCancel() {
                isLoggedIn = false;
                if (fbListener != null) {
                    fbListener.onLogin(false);
                }
            }

            @Override
            public void onError(FacebookException error) {
                isLoggedIn = false;
                if (fbListener != null) {
                    fbListener.onLogin(false);
                }
            }
        };
        // Login results reach this callback only through callbackManager, which makes
        // onActivityResult forwarding necessary.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        // This is true here only if an earlier call set it, such as checkUserFriendsPermission
        // finding a valid token.
        if(isLoggedIn){
            getMe();
        }
    }

    /**
     * Reads the current token on every call, so it can differ from isLoggedIn, for example after a
     * token expires.
     */
    public boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Before init, callbackManager is null and results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerCallback(FBListener l) {
        fbListener = l;
    }

    /**
     * With a valid token, login reports success at once without showing any dialog; otherwise it
     * opens the login flow asking for public_profile and user_friends.
     */
    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null && !accessToken.isExpired()){
            getFriends();
            getMe();
            if(fbListener != null)
                fbListener.onLogin(true);
        } else {
            LoginManager.getInstance()
                    .logInWithReadPermissions(FacebookManager.getInstance().mainActivity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    /**
     * Clearing both caches makes later getMe and getFriends calls refetch, or return "" while
     * logged out.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
        isLoggedIn = false;
        loginUserInfo = "";
        loginFriendsInfo = "";
        if (fbListener != null) {
            fbListener.onLogout();
        }
    }

    /**
     * If neither dialog can show, nothing is displayed and no share callback fires.
     */
    public void share() {
        LogUtils.Log( "commond == FBShare");
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.belvalin.solitaire.tripeaks.mint"))
                .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            messageDialog.show(content);
        } else if(ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(content);
        }
    }
}
