// Stand-in for Facebook login, a sign-in service these machines can't reach: nobody signs in, so
// a login is answered as cancelled, on the main thread, through the callback registered for it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static LoginManager instance;
    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> callback.onCancel());
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("FacebookLogin", "login " + permissions + ": no sign-in service, cancelled");
        final CallbackManager manager = callbackManager;
        if (manager != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null));
        }
    }

    public void logOut() {
        Log.i("FacebookLogin", "logout");
    }
}
