/*
 * Draws a button's left compound drawable by hand so that icon and text sit together in the middle
 * of the button. The constructor and setCompoundDrawablesWithIntrinsicBounds move the left
 * drawable out of the normal compound slots into mIcon. onDraw then paints the icon and shifts the
 * centered text beside it, and the two state callbacks keep the detached icon in step with the
 * view's drawable state.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.torrono.mobile.zjt.R;

/**
 * 图标居中显示的Button
 */

public class DrawableCenterButton extends AppCompatButton {

    /**
     * Left drawable kept outside the TextView's compound slots, so only onDraw paints it.
     */
    private Drawable mIcon;
    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableCenterButton(Context context) {
        this(context, null);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterButton);
        // Size overrides are read by position in the styleable array; 0 when absent, in which case
        // onDraw falls back to the icon's intrinsic size.
        mDrawableWidth = typedArray.getDimensionPixelSize(1, 0);
        mDrawableHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        Drawable startDrawable = getCompoundDrawables()[0];
        if (startDrawable != null) {
            mIcon = startDrawable;
            // Clearing the slots stops TextView from also drawing the icon at the left edge and
            // from reserving space for it.
            setCompoundDrawables(null, null, null, null);
        }
        // onDraw relies on the text already being centered before it shifts it.
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            mIcon = left;
            super.setCompoundDrawablesWithIntrinsicBounds(null, top, right, bottom);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIcon == null) {
            super.onDraw(canvas);
            return;
        }
        Layout layout = getLayout();
        float textLen = 0;

        if (layout != null) {
            textLen = layout.getLineWidth(0);
        }else{
            textLen = getPaint().measureText(getText().toString());
        }

        int drawableWidth = mDrawableWidth > 0 ? mDrawableWidth : mIcon.getIntrinsicWidth();
        int drawableHeight = mDrawableHeight > 0 ? mDrawableHeight : mIcon.getIntrinsicHeight();
        float totalWidth = drawableWidth + getCompoundDrawablePadding() + textLen;
        // Example: width 300, icon 24, padding 8, text 100 gives totalWidth 132 and startLeft 84;
        // only the first line's width is counted.
        float startLeft = (getWidth() - totalWidth) / 2;
        // 横向居中 + 纵向居中
        int top = (getHeight() - drawableHeight) / 2;
        mIcon.setBounds(0, 0, drawableWidth, drawableHeight);
        canvas.save();
        canvas.translate(startLeft, top);
        mIcon.draw(canvas);
        canvas.restore();

        // Centered text would start at 100; shifting it by (24 + 8) / 2 = 16 puts it at 116, just
        // after the icon and padding.
        float offsetLeft = (drawableWidth + getCompoundDrawablePadding()) / 2.0f;
        canvas.save();
        canvas.translate(offsetLeft, 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // mIcon is not a compound drawable, so TextView does not pass pressed or focused state to
        // it.
        if (mIcon != null && mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
    }
}
