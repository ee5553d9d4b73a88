// Stand-in for AndroidPicker (com.github.gzuliyujiang): a plain dialog with a date picker.
package com.github.gzuliyujiang.calendarpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker limited to today and the given number of months after it. "确定"
 * reports the shown day to the listener and closes; "取消" only closes. Turning to another month
 * tells the listener at once.
 */
public class CalendarPicker {

    private final Activity mActivity;
    private int mFutureMonths = 12;
    private long mSelectedDate = System.currentTimeMillis();
    private OnSingleDatePickListener mListener;

    public CalendarPicker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Days from today up to the same day monthCount months later can be picked.
     */
    public void setRangeDateOnFuture(int monthCount) {
        mFutureMonths = monthCount;
    }

    /**
     * The day shown first, in milliseconds.
     */
    public void setSelectedDate(long timeInMillis) {
        mSelectedDate = timeInMillis;
    }

    public void setOnSingleDatePickListener(OnSingleDatePickListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar min = startOfDay(Calendar.getInstance());
        Calendar max = (Calendar) min.clone();
        max.add(Calendar.MONTH, mFutureMonths);
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(mSelectedDate);

        DatePicker datePicker = new DatePicker(mActivity);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        final int[] shownMonth = {selected.get(Calendar.YEAR) * 12 + selected.get(Calendar.MONTH)};
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH), (view, year, month, dayOfMonth) -> {
                    int monthIndex = year * 12 + month;
                    if (monthIndex != shownMonth[0] && mListener != null) {
                        shownMonth[0] = monthIndex;
                        mListener.onMonthChanged(dayAt(year, month, 1));
                    }
                });

        new AlertDialog.Builder(mActivity)
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onSingleDatePicked(dayAt(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth()));
                    }
                })
                .show();
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Date dayAt(int year, int month, int dayOfMonth) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.set(year, month, dayOfMonth);
        return calendar.getTime();
    }
}
