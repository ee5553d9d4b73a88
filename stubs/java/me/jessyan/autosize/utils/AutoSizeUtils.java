// Stand-in for AndroidAutoSize (me.jessyan.autosize): only the dp to px conversion the app calls.
package me.jessyan.autosize.utils;

import android.content.Context;

/**
 * Unit conversion with the display density of the given context.
 */
public class AutoSizeUtils {

    /**
     * Converts dp to px, rounded to the nearest pixel. For example 10dp at density 2.0 gives 20.
     */
    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
