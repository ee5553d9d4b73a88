// Stand-in for AndroidPicker (com.github.gzuliyujiang): the wheels of the time picker.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

/**
 * Hour (0-23), minute and second wheels side by side. The time mode follows the library's values:
 * 0 and 2 hide the second wheel, 1 and 3 show it; hours always run 0-23 here. With reset on
 * linkage, turning the hour sets minute and second back to 0, and turning the minute the second.
 */
public class TimeWheelLayout extends LinearLayout {

    private final NumberPicker mHourWheel;
    private final NumberPicker mMinuteWheel;
    private final NumberPicker mSecondWheel;
    private boolean mResetWhenLinkage = true;

    public TimeWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourWheel = addWheel(context, 23);
        mMinuteWheel = addWheel(context, 59);
        mSecondWheel = addWheel(context, 59);
        mSecondWheel.setVisibility(GONE);
        mHourWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mResetWhenLinkage) {
                mMinuteWheel.setValue(0);
                mSecondWheel.setValue(0);
            }
        });
        mMinuteWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mResetWhenLinkage) {
                mSecondWheel.setValue(0);
            }
        });
    }

    public void setTimeMode(int timeMode) {
        mSecondWheel.setVisibility(timeMode == 1 || timeMode == 3 ? VISIBLE : GONE);
    }

    public void setTimeFormatter(TimeFormatter formatter) {
        String[] hours = new String[24];
        String[] minutes = new String[60];
        String[] seconds = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours[i] = formatter.formatHour(i);
            }
            minutes[i] = formatter.formatMinute(i);
            seconds[i] = formatter.formatSecond(i);
        }
        mHourWheel.setDisplayedValues(hours);
        mMinuteWheel.setDisplayedValues(minutes);
        mSecondWheel.setDisplayedValues(seconds);
    }

    public void setDefaultValue(TimeEntity time) {
        mHourWheel.setValue(time.getHour());
        mMinuteWheel.setValue(time.getMinute());
        mSecondWheel.setValue(time.getSecond());
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        mResetWhenLinkage = resetWhenLinkage;
    }

    public int getSelectedHour() {
        return mHourWheel.getValue();
    }

    public int getSelectedMinute() {
        return mMinuteWheel.getValue();
    }

    /**
     * 0 while the second wheel is hidden.
     */
    public int getSelectedSecond() {
        return mSecondWheel.getVisibility() == VISIBLE ? mSecondWheel.getValue() : 0;
    }

    private NumberPicker addWheel(Context context, int maxValue) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(maxValue);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
