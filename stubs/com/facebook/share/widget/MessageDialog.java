// Stand-in for Facebook's Messenger dialog: Messenger is not installed here, so it can't show.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    public MessageDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(ShareLinkContent content) {
        Log.w("FacebookShare", "Messenger is not installed: " + content.getContentUrl() + " not sent");
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }
}
