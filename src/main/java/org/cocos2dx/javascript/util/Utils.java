package org.cocos2dx.javascript.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    // the day of a date, yyyyMMdd: two dates of the same day give the same string
    public static String dateFormat(Date date) {
        return dateFormat(date, false);
    }

    public static String dateFormat(Date date, boolean withSeparator) {
        return new SimpleDateFormat(withSeparator ? "yyyy-MM-dd" : "yyyyMMdd", Locale.US).format(date);
    }

    // a duration in milliseconds as HH:mm:ss, the hours and the seconds each optional
    public static String timeFormat(long millis, boolean withHours, boolean withSeconds) {
        long seconds = millis / 1000;
        StringBuilder sb = new StringBuilder();
        if (withHours) {
            sb.append(String.format(Locale.US, "%02d:", seconds / 3600));
        }
        sb.append(String.format(Locale.US, "%02d", withHours ? seconds / 60 % 60 : seconds / 60));
        if (withSeconds) {
            sb.append(String.format(Locale.US, ":%02d", seconds % 60));
        }
        return sb.toString();
    }
}
