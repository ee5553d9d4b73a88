package com.torrono.mobile.zjt.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" strings, the form the paper lists take as startDate/endDate.
 */
public class CalendarUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * The date the given number of days before today, e.g. 7 on 2024-05-10 gives "2024-05-03".
     */
    public static String getDaysAgoDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Today's date.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Calendar.getInstance().getTime());
    }
}
