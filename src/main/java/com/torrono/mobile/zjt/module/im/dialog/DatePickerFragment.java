/*
 * Shows a date picker dialog that starts at a given date, or today, and reports the chosen date to
 * a listener passed to newInstance. Both fields live only in memory, so the fragment must be built
 * through newInstance, which is why onCreate closes any instance rebuilt without them.
 */
package com.torrono.mobile.zjt.module.im.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;
    private Calendar initialDate;

    /**
     * A null initialDate becomes the current date and time, so onCreateDialog can always read
     * calendar fields from it.
     */
    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener, Calendar initialDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate != null ? initialDate : Calendar.getInstance();
        return fragment;
    }

    /**
     * A picker restored after the activity is recreated has lost its listener and initial date,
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
        int year = initialDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the range DatePickerDialog
        // expects, so the value is passed on unchanged.
        int month = initialDate.get(Calendar.MONTH);
        int day = initialDate.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }
}
