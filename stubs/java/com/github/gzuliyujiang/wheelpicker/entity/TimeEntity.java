// Stand-in for AndroidPicker (com.github.gzuliyujiang): a time of day.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

/**
 * Hour (0-23), minute and second of a day.
 */
public class TimeEntity {

    private int hour;
    private int minute;
    private int second;

    /**
     * The current time of day.
     */
    public static TimeEntity now() {
        Calendar calendar = Calendar.getInstance();
        TimeEntity entity = new TimeEntity();
        entity.hour = calendar.get(Calendar.HOUR_OF_DAY);
        entity.minute = calendar.get(Calendar.MINUTE);
        entity.second = calendar.get(Calendar.SECOND);
        return entity;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
