package com.belvalin.localnotification;

import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    private static void setProcessState(Context context, int processState) throws Exception {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 1, new String[] {context.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(info, processState);
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(info));
    }

    private static Intent scheduledIntent(AppActivity activity) {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void aScheduledNotificationFiresInTheBackgroundAndOpensTheApp() throws Exception {
        AppActivity activity = launch().get();
        long before = System.currentTimeMillis();
        LocalNotifications.scheduleNotification(activity, 3600, "Daily bonus", "Come back for coins", 2);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000);

        setProcessState(activity, 12); // cached in the background
        Robolectric.buildService(LocalNotificationService.class, scheduledIntent(activity)).create().startCommand(0, 1);

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getNotification("Belvalin-LocalNotify", 2);
        assertNotNull(posted);
        assertEquals("Daily bonus", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back for coins", shadowOf(posted).getContentText().toString());
        assertEquals(2, posted.number);
        assertEquals(activity.getColor(com.belvalin.solitaire.tripeaks.mint.R.color.notification_color), posted.color);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void noNotificationWhileTheAppIsInTheForeground() throws Exception {
        AppActivity activity = launch().get();
        LocalNotifications.scheduleNotification(activity, 60, "Daily bonus", "Come back", 3);
        setProcessState(activity, 2); // top
        Robolectric.buildService(LocalNotificationService.class, scheduledIntent(activity)).create().startCommand(0, 1);
        assertNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification("Belvalin-LocalNotify", 3));
    }

    @Test
    public void cancelNotificationsRemovesAlarmsAndPostedNotifications() throws Exception {
        AppActivity activity = launch().get();
        LocalNotifications.scheduleNotification(activity, 60, "One", "a", 1);
        LocalNotifications.scheduleNotification(activity, 120, "Two", "b", 2);
        setProcessState(activity, 12);
        Robolectric.buildService(LocalNotificationService.class, scheduledIntent(activity)).create().startCommand(0, 1);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());

        LocalNotifications.cancelNotifications(activity, 2);
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
