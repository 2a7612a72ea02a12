/*
 * Runs when a scheduled alarm fires. It checks whether this app's process is in the foreground,
 * and only when it is not, rebuilds the notification from the intent extras and posts it. The
 * check uses the top task on older platforms and reads process state by reflection on newer ones.
 * The intent must carry the activity class name under "notificationClass" and the request bundle
 * under "LocalNotification", as scheduleAlarm writes them.
 */
package com.belvalin.localnotification;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Сервис, запускаемый по будильнику: показывает уведомление, только если приложение
 * не находится на переднем плане.
 */
public class LocalNotificationService extends Service {

    /**
     * Returns true only on a positive foreground signal. A missing service, security error or
     * reflection error all give false, so the notification is then shown.
     */
    boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Before Lollipop, the top activity of the most recent task is compared with this package
        // name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                if (taskList.isEmpty()) {
                    return false;
                }
                String packageName = this.getPackageName();
                ComponentName topActivity = taskList.get(0).topActivity;
                return (topActivity != null && packageName.equals(topActivity.getPackageName()));
            } catch (SecurityException ignore) {
                return false;
            }
        }

        Field processStateField = null;
        try {
            // processState is read by reflection; if the field can't be found, the method falls
            // through to false.
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception ignored) {
        }
        if (processStateField != null) {
            ActivityManager.RunningAppProcessInfo foregroundAppProcessInfo = null;
            try {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();

                if (runningAppProcessInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                        // A process counts as foreground only when its importance is foreground,
                        // its reason code is zero and the reflected state equals 2; the first
                        // match ends the loop.
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                && processInfo.importanceReasonCode == 0) {
                            Integer processState = null;
                            try {
                                processState = processStateField.getInt(processInfo);
                            } catch (Exception ignored) {
                            }
                            if (processState != null && processState == 2) {
                                foregroundAppProcessInfo = processInfo;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            //noinspection RedundantIfStatement
            if (foregroundAppProcessInfo != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LNotificationService", "onStartCommand() action=" + intent.getAction() + " class=" + intent.getStringExtra("notificationClass"));
        if (!isAppInForeground()) {
            String className = intent.getStringExtra("notificationClass");
            if (className == null) {
                return START_NOT_STICKY;
            }
            try {
                // The tap target is resolved from the class name recorded when the alarm was
                // scheduled; an unknown name is logged and nothing is shown.
                Class<?> cls = Class.forName(className);
                Bundle bundle = intent.getBundleExtra("LocalNotification");
                NotificationRequest request = new NotificationRequest(bundle);
                request.send(this, cls);
            } catch (ClassNotFoundException e) {
                Log.i("LNotificationService", "onStartCommand()" + e.getMessage());
            }
        }
        // Stops whether or not anything was posted, and START_NOT_STICKY keeps the system from
        // restarting the service.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
