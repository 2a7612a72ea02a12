/*
 * Sets up Firebase Cloud Messaging through a singleton. init stores the activity, turns on
 * automatic FCM initialization and requests the instance ID token, which is only printed to
 * standard output. createNotificationChannel reads the channel id from the activity's resources,
 * so on API 26 and above it needs init to have run first, or _activity is null.
 */
package org.cocos2dx.javascript.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvalin.solitaire.tripeaks.mint.R;

import com.google.firebase.iid.InstanceIdResult;

import org.cocos2dx.javascript.AppActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseMessagingWrapper {
    private static final String TAG = "ContentValues";

    private AppActivity _activity = null;

    private static FirebaseMessagingWrapper _firebaseInstance = null;
    public static FirebaseMessagingWrapper getInstance() {
        if(_firebaseInstance == null)
            _firebaseInstance = new FirebaseMessagingWrapper();

        return _firebaseInstance;
    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This is the same string resource that FirebaseServiceForMessage uses, so both
            // register and post to one channel id.
            String channelId = _activity.getString(R.string.firebase_messaging_channel_id);
            // The visible channel name is "default" at default importance; the importance cannot
            // be changed once the channel exists.
            NotificationChannel channel = new NotificationChannel(channelId, "default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = _activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void getRegisterToken() {
        // The token request runs asynchronously, so the token is only available inside this
        // callback, after getRegisterToken has returned.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the exception is logged and nothing else happens; there is no retry.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                InstanceIdResult result = task.getResult();
                if(result != null) {
                    String token = result.getToken();
                    System.out.println("token: " + token);
                }
            }
        });
    }

    public void init(AppActivity app) {
        this._activity = app;
        // Setting auto-init to true lets the messaging library generate a token and register
        // without further calls from this class.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        getRegisterToken();
    }
}
