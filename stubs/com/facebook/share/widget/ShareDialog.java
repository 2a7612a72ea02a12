// Stand-in for Facebook's share dialog, a service these machines can't reach: it can show a
// link, and the share is answered as cancelled, on the main thread, through the callback
// registered for it.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xface + 1;

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> callback.onCancel());
    }

    public void show(ShareLinkContent content) {
        Log.i("FacebookShare", "share " + content.getContentUrl() + ": cancelled");
        final CallbackManager manager = callbackManager;
        if (manager != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> manager.onActivityResult(SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null));
        }
    }
}
