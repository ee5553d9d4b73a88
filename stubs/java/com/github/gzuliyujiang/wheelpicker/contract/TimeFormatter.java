// Stand-in for AndroidPicker (com.github.gzuliyujiang): how the time wheels label their values.
package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Text of one value in the hour, minute and second wheels.
 */
public interface TimeFormatter {

    String formatHour(int hour);

    String formatMinute(int minute);

    String formatSecond(int second);
}
