package org.cocos2dx.javascript.notification;

import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void startMakesTheChannelAndPrintsTheToken() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        AppActivity activity;
        try {
            activity = launch().get();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().matches("(?s).*token: \\S+:\\S+.*"));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("default_channel"));
        assertNotNull(manager.getNotificationChannel("suk_local"));
    }

    @Test
    public void aMessageIsDeliveredToTheService() {
        launch();
        Bundle message = new Bundle();
        message.putString("from", "/topics/daily");
        message.putString("gcm.notification.body", "Your daily bonus is ready");
        message.putString("bonus", "100");
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(message);
        Robolectric.buildService(FirebaseServiceForMessage.class, intent).create().startCommand(0, 1);

        assertEquals(java.util.List.of("From: /topics/daily", "Message data payload: {bonus=100}",
                "Message Notification Body: Your daily bonus is ready"), logs("ContentValues"));
    }
}
