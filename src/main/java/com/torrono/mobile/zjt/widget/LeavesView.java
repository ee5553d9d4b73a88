/*
 * Paints a rounded rectangle and, in its top-right corner, a quarter-circle wedge in a second
 * color that is clipped to the rounded outline. The constructor reads the radius, arc radius and
 * both colors from XML. doDraw replaces all four and schedules a redraw, and onDraw reads them on
 * each frame.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.torrono.mobile.zjt.R;

public class LeavesView extends View {

    private float mRadius;
    private float mArcRadius;
    private int mBgColor;
    private int mArcColor;
    private Paint mPaint;
    private PorterDuffXfermode mDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public LeavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeavesView);

        // Both radii default to 0, and a zero corner radius makes onDraw return before painting
        // anything, the background included.
        this.mRadius = typedArray.getDimension(R.styleable.LeavesView_llRadius, 0);
        this.mArcRadius = typedArray.getDimension(R.styleable.LeavesView_arcRadius, 0);

        this.mBgColor = typedArray.getColor(R.styleable.LeavesView_llBgColor, Color.WHITE);
        this.mArcColor = typedArray.getColor(R.styleable.LeavesView_arcColor, Color.WHITE);

        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    public void doDraw(float radius, float arcRadius, int bgYellowColor, int arcRedColor){
        this.mRadius = radius;
        this.mArcRadius = arcRadius;
        this.mBgColor = bgYellowColor;
        this.mArcColor = arcRedColor;
        // postInvalidate queues the redraw on the UI thread.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if(w == 0 || h == 0  || (mRadius == 0f)){
            return;
        }
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, mPaint);

        // The layer starts transparent, so SRC_IN keeps arc pixels only inside the second rounded
        // rectangle rather than over everything already drawn on the canvas.
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, mPaint);
        mPaint.setXfermode(mDuffXfermode);
        mPaint.setColor(mArcColor);
        // The oval is centered on the corner (w, 0), and the sweep from 90 to 180 degrees covers
        // the quadrant inside the view. With w = 200 and arcRadius = 50, it fills x 150 to 200 and
        // y 0 to 50.
        canvas.drawArc(getWidth() - mArcRadius, -mArcRadius, getWidth() + mArcRadius, mArcRadius, 90, 90, true, mPaint);
        // Cleared so that the next frame's background fill draws normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }

    public int getArcColor() {
        return mArcColor;
    }

    public void setArcColor(int mArcColor) {
        this.mArcColor = mArcColor;
    }
}
