/*
 * Static entry point. init stores the activity class, default icon and color, and creates the
 * notification channel. scheduleNotification depends on that stored class and logs an error
 * instead of scheduling if init has not run.
 */
package com.belvalin.localnotification;

import android.content.Context;
import android.util.Log;

public class LocalNotifications {

    public static Class contextClass;
    public static int defaultIcon;
    public static int defaultColor;

    //запоминает класс активности и параметры по умолчанию, создаёт канал уведомлений
    public static void init(Context context, int notificationIcon, int notificationColor) {
        contextClass = context.getClass();
        defaultIcon = notificationIcon;
        defaultColor = notificationColor;
        NotificationRequest.createChannel(context);
    }

    //удаление всех уведомлений
    public static void cancelNotifications(Context context, int maxId) {
        NotificationRequest.cancelUpTo(context, maxId);
    }

    //notificationId используется и как номер на значке
    public static void scheduleNotification(Context context, int triggerAfterSeconds, String title, String text, int notificationId) {
        if (contextClass != null) {
            NotificationRequest request = new NotificationRequest();
            request.notificationId = notificationId;
            // The id doubles as the badge number and as the alarm key, so scheduling id 3 twice
            // replaces the first alarm and shows number 3.
            request.iconNumber = notificationId;
            request.iconRes = defaultIcon;
            request.title = title;
            request.text = text;
            request.colorRes = defaultColor;
            request.setTriggerAfter(triggerAfterSeconds);
            request.scheduleAlarm(context, contextClass);
        } else {
            Log.e("Belvalin-LocalNotify", "SDK - NOT INIT!");
        }
    }

}
