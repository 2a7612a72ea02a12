/*
 * Subclasses FirebaseMessagingService, which the messaging library calls for incoming messages,
 * token refreshes and send events. Each of these callbacks here only logs or prints.
 * onMessageReceived logs the sender, any data payload and any notification body without acting on
 * them. sendNotification builds a notification that reopens AppActivity and posts it on the
 * channel named by firebase_messaging_channel_id, creating that channel first on API 26 and above.
 */
package org.cocos2dx.javascript.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvalin.solitaire.tripeaks.mint.R;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseServiceForMessage extends FirebaseMessagingService {
    private static final String TAG = "ContentValues";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            remoteMessage.getData();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        System.out.println("onDeletedMessages");
    }

    @Override
    public void onMessageSent(String s) {
        System.out.println("onMessageSent");
    }

    @Override
    public void onSendError(String s, Exception e) {
        System.out.println("onSendError");
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    private void sendNotification(String messageBody) {
        // CLEAR_TOP means that if AppActivity is already in the task, the activities above it are
        // closed and it is brought forward instead of being stacked again.
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent only once; request code 0 means every
        // call targets the same pending intent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.firebase_messaging_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel removes the notification when the user taps it, and the tap fires the
        // pending intent that opens AppActivity.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("Surprise!")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering an id that already exists only updates the name and description, so
                // the importance stays whatever was set first, e.g. by FirebaseMessagingWrapper.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Notification Channel!",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Notify
            notificationManager.notify(/*id*/0, notificationBuilder.build());
        }
    }

    private void sendRegistrationToServer(String token) {

    }
}
