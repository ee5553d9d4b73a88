// Stand-in for AndroidPicker (com.github.gzuliyujiang): a plain dialog for picking a time of day.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

/**
 * A dialog holding a {@link TimeWheelLayout}. "确定" reports the wheels' time to the listener and
 * closes; "取消" only closes.
 */
public class TimePicker {

    private final Activity mActivity;
    private final TimeWheelLayout mWheelLayout;
    private OnTimePickedListener mListener;

    public TimePicker(Activity activity) {
        mActivity = activity;
        mWheelLayout = new TimeWheelLayout(activity);
    }

    public TimeWheelLayout getWheelLayout() {
        return mWheelLayout;
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setView(mWheelLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onTimePicked(mWheelLayout.getSelectedHour(),
                                mWheelLayout.getSelectedMinute(), mWheelLayout.getSelectedSecond());
                    }
                })
                .show();
    }
}
