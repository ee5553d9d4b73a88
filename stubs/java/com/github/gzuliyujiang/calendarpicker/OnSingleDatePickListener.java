// Stand-in for AndroidPicker (com.github.gzuliyujiang): listener of a single-date calendar picker.
package com.github.gzuliyujiang.calendarpicker;

import java.util.Date;

/**
 * Told about the date the user picked, and about each month the user turns to before that.
 */
public interface OnSingleDatePickListener {

    /**
     * The picked day, at 00:00.
     */
    void onSingleDatePicked(Date date);

    /**
     * The first day of the month now shown, at 00:00.
     */
    void onMonthChanged(Date firstDayOfMonth);
}
