/*
 * Holds one notification's data and converts it to and from a Bundle with matching keys, so it can
 * travel inside an alarm intent. It schedules an AlarmManager alarm that starts
 * LocalNotificationService, and later posts the notification from there. Alarms are keyed by
 * notificationId through both the request code and the action "LocalNotification" plus the id;
 * cancel rebuilds that same pair to remove them. Notifications are posted under the tag
 * "Belvalin-LocalNotify" with notificationId as their id, on the "suk_local" channel made by
 * createChannel.
 */
package com.belvalin.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

class NotificationRequest {

    public int notificationId = 0;
    public int iconRes = 0;
    public int colorRes = 0;
    public int iconNumber = 0;
    /**
     * Wall-clock milliseconds used both as the alarm trigger and as the notification timestamp; 0
     * makes the timestamp "now".
     */
    public long whenMillis = 0;
    public long repeatIntervalMillis = 0;   //интервал повтора в миллисекундах, 0 - не повторять
    public String title = null;
    public String text = null;
    public String ticker = null;
    public Uri soundUri = null;
    public Bundle extras = null;


    /**
     * Strings start empty rather than null for requests built in code.
     */
    public NotificationRequest() {
        this.title = "";
        this.text = "";
        this.ticker = "";
    }

    /**
     * Removes the shown notification and the pending alarm for one id. An id of 0 or less skips
     * the notification step but still cancels the alarm.
     */
    public static void cancel(Context context, int notificationId) {
        if (notificationId > 0) {
            NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mn.cancel(notificationId);
        }
        // Action and request code must match scheduleAlarm for the lookup to find the same alarm;
        // id 5 gives "LocalNotification5" and request code 5. Extras play no part in the match.
        Intent startServiceIntent = new Intent("LocalNotification" + notificationId);
        startServiceIntent.setClass(context, LocalNotificationService.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(context, notificationId, startServiceIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, notificationId, startServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }

    /**
     * Clears all of the app's notifications, then cancels alarms for ids 1 through maxId. With
     * maxId 0 or less, only the clear happens; any exception is printed and ends the loop.
     */
    public static void cancelUpTo(Context context, int maxId) {
        try {
            NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mn.cancelAll();
            for (int i = 1; i <= maxId; ++i) {
                cancel(context, i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Channels exist only from Oreo; on older releases nothing is done.
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "suk_local";
            String channelName = "LocalNotification";
            String channelDescription = "LocalNotification Channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                Log.e("Belvalin-LocalNotify", "Can't get NOTIFICATION_SERVICE");
            }
        }
    }

    /**
     * Reads the keys written by toBundle; a missing int or long reads as 0 and a missing string as
     * null. The bundle must not be null.
     */
    public void restore(Bundle extras) {
        this.notificationId = extras.getInt("id");
        this.iconRes = extras.getInt("icon");
        this.colorRes = extras.getInt("color");
        this.iconNumber = extras.getInt("iconNumber");
        this.whenMillis = extras.getLong("when");
        this.repeatIntervalMillis = extras.getLong("repeatInterval");
        this.title = extras.getString("title");
        this.ticker = extras.getString("ticker");
        this.text = extras.getString("text");
        // The sound is stored as a string and parsed only when present; otherwise soundUri stays
        // null and the default sound is used.
        if (extras.getString("sound") != null)
            this.soundUri = Uri.parse(extras.getString("sound"));
        this.extras = extras.getBundle("extra");
    }

    /**
     * Builds an intent opening contextClass with its parent stack, then posts a framework or
     * compat notification depending on platform level. Returns without posting if the class or the
     * manager is missing.
     */
    public void send(Context context, Class contextClass) {
        if (contextClass == null) {
            return;
        }
        Log.e("Belvalin-LocalNotify", "LocalNotification.Send:" + this.toString());
        Intent intent = new Intent(context, contextClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        PendingIntent resultPendingIntent = null;
        stackBuilder.addParentStack(contextClass);
        stackBuilder.addNextIntent(intent);
        // From Android 12 a PendingIntent must state its mutability. Request code 0 makes every
        // notification share one content PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Up to Lollipop MR1 the framework builder is used; color is set only from Lollipop and
        // extras only from KitKat.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {

            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(this.title)
                    .setContentText(this.text)
                    .setOngoing(false)
                    .setSmallIcon(this.iconRes)
                    .setWhen(this.whenMillis > 0 ? this.whenMillis : System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (this.colorRes != 0) {
                    builder.setColor(this.colorRes);
                }
            }
            // Without a sound URI, DEFAULT_ALL enables the default sound, vibration and lights; a
            // custom URI replaces only the sound.
            if (this.soundUri == null) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                builder.setSound(this.soundUri);
            }
            if (this.extras != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                builder.setExtras(extras);
            }
            notificationManager.notify("Belvalin-LocalNotify", this.notificationId, builder.build());
        } else {
            // Targets the "suk_local" channel, which createChannel must have made for the
            // notification to appear on Oreo and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "suk_local")
                    .setSmallIcon(this.iconRes)
                    .setContentTitle(this.title)
                    .setContentText(this.text)
                    .setContentIntent(resultPendingIntent)
                    .setTicker(this.ticker)
                    .setNumber(this.iconNumber)
                    .setWhen(this.whenMillis > 0 ? this.whenMillis : System.currentTimeMillis()).setShowWhen(true);


            // colorRes goes straight to setColor as an ARGB value; zero means no color or
            // colorizing.
            if (this.colorRes != 0) {
                builder.setColor(this.colorRes);
                builder.setColorized(true);
            }
            if (this.soundUri == null) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                builder.setSound(this.soundUri);
            }
            if (this.extras != null) {
                builder.setExtras(this.extras);
            }
            notificationManager.notify("Belvalin-LocalNotify", this.notificationId, builder.build());
        }
    }

    /**
     * Packs this request into the intent that starts LocalNotificationService and registers it
     * with AlarmManager at whenMillis.
     */
    public void scheduleAlarm(Context context, Class contextClass) {
        Bundle bundle = this.toBundle();
        Intent myIntent = new Intent("LocalNotification" + this.notificationId);
        myIntent.setClass(context, LocalNotificationService.class);
        myIntent.putExtra("LocalNotification", bundle);
        myIntent.putExtra("notificationClass", contextClass.getName());
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same action
            // and id, so rescheduling carries the new title and text.
            pendingIntent = PendingIntent.getService(context, this.notificationId, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, this.notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // One-shot alarms use the most exact API each level offers. From Marshmallow they also
            // fire while the device idles; on Lollipop an alarm-clock entry is used with the same
            // PendingIntent.
            if (this.repeatIntervalMillis <= 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, this.whenMillis, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(this.whenMillis, pendingIntent), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, this.whenMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, this.whenMillis, pendingIntent);
                }
            } else {
                // A positive repeat interval schedules a repeating alarm that starts at
                // whenMillis.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.whenMillis, this.repeatIntervalMillis, pendingIntent);
                } else {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, this.whenMillis, this.repeatIntervalMillis, pendingIntent);
                }
            }
        }
    }

    /**
     * Sets whenMillis to now plus the given seconds, so 60 gives now + 60000 ms; 0 or a negative
     * value means now.
     */
    public void setTriggerAfter(int triggerAfterSeconds) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (triggerAfterSeconds > 0)
            calendar.add(Calendar.SECOND, triggerAfterSeconds);
        this.whenMillis = calendar.getTimeInMillis();
    }

    /**
     * Keys must stay in step with restore. The sound is written only when set, and null extras are
     * stored as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", notificationId);
        bundle.putInt("icon", iconRes);
        bundle.putInt("color", colorRes);
        bundle.putInt("iconNumber", iconNumber);
        bundle.putLong("when", whenMillis);
        bundle.putLong("repeatInterval", repeatIntervalMillis);
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("ticker", ticker);
        if (soundUri != null)
            bundle.putString("sound", soundUri.toString());
        bundle.putBundle("extra", extras);
        return bundle;
    }

    /**
     * Rebuilds a request from a bundle made by toBundle, as the service does when the alarm fires.
     */
    public NotificationRequest(Bundle bundle) {
        this.restore(bundle);
    }
}
