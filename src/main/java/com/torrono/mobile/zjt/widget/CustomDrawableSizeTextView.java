package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torrono.mobile.zjt.R;

/**
 * TextView whose compound drawables are drawn at the size given by app:drawableWidth and
 * app:drawableHeight instead of their intrinsic size. A size left at 0 keeps that side intrinsic.
 * Drawables set later in code, e.g. by setCompoundDrawablesWithIntrinsicBounds, get the same size.
 */
public class CustomDrawableSizeTextView extends AppCompatTextView {

    private int mDrawableWidth;
    private int mDrawableHeight;

    public CustomDrawableSizeTextView(Context context) {
        this(context, null);
    }

    public CustomDrawableSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomDrawableSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomDrawableSizeTextView);
        mDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.CustomDrawableSizeTextView_drawableWidth, 0);
        mDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.CustomDrawableSizeTextView_drawableHeight, 0);
        typedArray.recycle();

        // The XML drawables were set by the TextView constructor before the size was known, so
        // they are set again to take it.
        Drawable[] relative = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(relative[0], relative[1], relative[2], relative[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        resize(left);
        resize(top);
        resize(right);
        resize(bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        resize(start);
        resize(top);
        resize(end);
        resize(bottom);
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    private void resize(Drawable drawable) {
        // Called from the TextView constructor too, before the sizes are read; both are 0 then.
        if (drawable == null || (mDrawableWidth <= 0 && mDrawableHeight <= 0)) {
            return;
        }
        int width = mDrawableWidth > 0 ? mDrawableWidth : drawable.getIntrinsicWidth();
        int height = mDrawableHeight > 0 ? mDrawableHeight : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
    }
}
