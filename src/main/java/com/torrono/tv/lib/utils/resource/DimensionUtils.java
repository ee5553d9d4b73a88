/*
 * Converts pixel sizes measured on a 1280x720 design to the current display. It multiplies by the
 * ratio of the real width or height to the design size, read afresh from the application context's
 * display metrics on each call.
 */
package com.torrono.tv.lib.utils.resource;

import com.torrono.tv.lib.utils.AppContext;

public class DimensionUtils {

    private static final float SCREEN_WIDTH = 1280f;
    private static final float SCREEN_HEIGHT = 720f;

    /**
     * @param designWidth 在1280*720设计稿上测得的宽度px值
     * @return 以宽度转变后的px值
     */
    public static float getPxByWidth(float designWidth) {
        // Example: a 1920-pixel-wide display gives 1920 / 1280 = 1.5, so a design width of 100
        // becomes 150.
        final float widthScale = AppContext.getContext().getResources().getDisplayMetrics().widthPixels / SCREEN_WIDTH;
        return designWidth * widthScale;
    }

    /**
     * @param designHeight 在1280*720设计稿上测得的高度px值
     * @return 以高度转变后的px值
     */
    public static float getPxByHeight(float designHeight) {
        final float heightScale = AppContext.getContext().getResources().getDisplayMetrics().heightPixels / SCREEN_HEIGHT;
        return designHeight * heightScale;
    }

    public static float getWidthRatio() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels / SCREEN_WIDTH;
    }

    public static float getHeightRatio() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels / SCREEN_HEIGHT;
    }
}
