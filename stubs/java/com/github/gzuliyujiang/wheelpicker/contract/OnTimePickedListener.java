// Stand-in for AndroidPicker (com.github.gzuliyujiang): listener of the time picker.
package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Told the time the user confirmed; hour is 0-23, second is 0 when seconds are not shown.
 */
public interface OnTimePickedListener {

    void onTimePicked(int hour, int minute, int second);
}
