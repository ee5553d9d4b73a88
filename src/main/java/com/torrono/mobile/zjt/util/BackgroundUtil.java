package com.torrono.mobile.zjt.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Backgrounds built in code for views whose colours come from data.
 */
public class BackgroundUtil {

    /**
     * Outline width of createRoundRectDrawable, in dp.
     */
    private static final int STROKE_WIDTH_DP = 1;

    /**
     * A rectangle filled with fillColor, outlined 1 dp in strokeColor, with corners of radiusDp.
     * A radius over half the height gives a pill.
     */
    public static GradientDrawable createRoundRectDrawable(Context context, int fillColor, int strokeColor, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(AutoSizeUtils.dp2px(context, STROKE_WIDTH_DP), strokeColor);
        drawable.setCornerRadius(AutoSizeUtils.dp2px(context, radiusDp));
        return drawable;
    }

    /**
     * A circle (an oval in a view that is not square) filled with color, without outline.
     */
    public static GradientDrawable createCircleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
