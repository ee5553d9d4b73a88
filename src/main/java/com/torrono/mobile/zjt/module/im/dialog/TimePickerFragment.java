/*
 * Shows a 24-hour time picker that starts at a given time, or now, and reports the chosen hour and
 * minute to a listener passed to newInstance. The listener and start time are held only in fields,
 * so the fragment must be created through newInstance.
 */
package com.torrono.mobile.zjt.module.im.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * 时间选择器弹窗
 */
public class TimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener listener;
    private Calendar initialTime;

    public static TimePickerFragment newInstance(
            TimePickerDialog.OnTimeSetListener listener, Calendar initialTime) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.listener = listener;
        // A null initialTime becomes the current time, so onCreateDialog never reads from a null
        // calendar.
        fragment.initialTime = initialTime != null ? initialTime : Calendar.getInstance();
        return fragment;
    }

    /**
     * A picker restored after the activity is recreated has lost its listener and initial time,
     * so it is closed instead of being shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = initialTime.get(Calendar.HOUR_OF_DAY);
        int minute = initialTime.get(Calendar.MINUTE);

        // The last argument turns on 24-hour mode, which matches HOUR_OF_DAY (0 to 23); for 15:30
        // the picker opens at hour 15, minute 30.
        return new TimePickerDialog(getActivity(), listener, hour, minute, true);
    }
}
