package com.torrono.mobile.zjt.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts shown with group notices.
 */
public class TimeUtil {

    /**
     * Short form of a "yyyy-MM-dd HH:mm[:ss]" time: "今天 14:30", "昨天 09:05", "05-12 08:00" within
     * this year, else "2023-12-30 08:00". A text that does not parse is returned as it is; null
     * gives "".
     */
    public static String formatNoticeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            // Parsing stops after the minutes, so trailing seconds are accepted and ignored.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (isSameDay(then, today)) {
            return "今天 " + clock;
        }
        if (isSameDay(then, yesterday)) {
            return "昨天 " + clock;
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
