// Stand-in for AndroidPicker (com.github.gzuliyujiang): time wheel labels with units.
package com.github.gzuliyujiang.wheelpicker.impl;

import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;

/**
 * Labels values as two digits with their unit: "09点", "05分", "00秒".
 */
public class UnitTimeFormatter implements TimeFormatter {

    @Override
    public String formatHour(int hour) {
        return twoDigits(hour) + "点";
    }

    @Override
    public String formatMinute(int minute) {
        return twoDigits(minute) + "分";
    }

    @Override
    public String formatSecond(int second) {
        return twoDigits(second) + "秒";
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
