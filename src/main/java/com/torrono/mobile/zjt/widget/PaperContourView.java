/*
 * Overlays rectangular blocks, given in image pixels, on the image: each one gets a translucent
 * rounded fill, an outline, and a coloured disc with a check icon at its centre. onDraw fits the
 * image into the view and stores the scale it used. onTouchEvent reuses that scale to map
 * ACTION_DOWN back to image pixels and calls the listener with the index of each block that
 * contains the touch. setBlocks supplies the blocks and the image size before anything is drawn.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PaperBlockBean;

import java.util.ArrayList;

public class PaperContourView extends AppCompatImageView {

    private Paint mSelectPaint;
    private Paint mStrokePaint;
    private Paint mBitmapPaint;
    /**
     * Corner radius of the block rectangles, in view pixels.
     */
    private static final float RADIUS = 10f;

    private Bitmap mBitmapCheck;
    private int mCheckColor;

    /**
     * Start at 1, are overwritten on each draw, and are reused by touch mapping.
     */
    private float mScaleX = 1;
    private float mScaleY = 1;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;

    private ArrayList<PaperBlockBean> mBlocks;

    public PaperContourView(Context context) {
        super(context);
        init();
    }

    public PaperContourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSelectPaint = new Paint();
        mSelectPaint.setColor(Color.parseColor("#548BE4"));
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setAntiAlias(true);
        mSelectPaint.setAlpha(80);

        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.parseColor("#548BE4"));
        mStrokePaint.setStrokeWidth(3);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);


        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turning off inScaled loads the icon at its resource pixel size without density scaling.
        opts.inScaled = false;
        mBitmapCheck = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wrongs_edit_check, opts);
        mCheckColor = Color.parseColor("#72D6A2");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        if (mBlocks == null || mBlocks.size() == 0) {
            return;
        }
        if (mBitmapCheck == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // The scale is the smaller ratio capped at 1. A 1080x1920 view showing a 1080x1440 image
        // gets scale 1, dx 0 and dy 240.
        mScaleX = (float) viewWidth / (float) mIntrinsicWidth;
        mScaleY = (float) viewHeight / (float) mIntrinsicHeight;

        mScaleX = Math.min(mScaleX, mScaleY);
        mScaleY = Math.min(mScaleX, mScaleY);

        if (mScaleX > 1.0f || mScaleY > 1.0f) {
            mScaleX = 1.0f;
            mScaleY = 1.0f;
        }

        //图像相对View的偏移
        float dx = ((float) viewWidth - (float) mIntrinsicWidth * mScaleX) / 2.0f;
        float dy = ((float) viewHeight - (float) mIntrinsicHeight * mScaleY) / 2.0f;

        for (int i = 0; i < mBlocks.size(); i++) {
            // Blocks are drawn in list order, so later blocks are painted over earlier ones.
            drawSelectContour(canvas, mBlocks.get(i), dx, dy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBlocks == null || mBlocks.size() <= 0) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch in image pixels, the blocks' unit, mapped as onDraw fits the image.
            float x = (event.getX() - (getWidth() - mIntrinsicWidth * mScaleX) / 2f) / mScaleX;
            float y = (event.getY() - (getHeight() - mIntrinsicHeight * mScaleY) / 2f) / mScaleY;

            // Every block containing the touch is reported, so overlapping blocks produce several
            // callbacks for one tap. Points exactly on an edge do not count.
            for (int i = 0; i < mBlocks.size(); i++) {
                PaperBlockBean bean = mBlocks.get(i);
                if (x > bean.left && x < bean.right && y > bean.top && y < bean.bottom) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(i);
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setBlocks(ArrayList<PaperBlockBean> blocks, int intrinsicWidth, int intrinsicHeight) {
        mIntrinsicWidth = intrinsicWidth;
        mIntrinsicHeight = intrinsicHeight;
        // Keeps the caller's list itself, so changes the caller makes to it show on the next draw.
        mBlocks = blocks;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void drawSelectContour(Canvas canvas, PaperBlockBean result, float dx, float dy) {
        float left = result.left * mScaleX + dx;
        float top = result.top * mScaleY + dy;
        float right = result.right * mScaleX + dx;
        float bottom = result.bottom * mScaleY + dy;
        canvas.drawRoundRect(left, top, right, bottom, RADIUS, RADIUS, mSelectPaint);
        canvas.drawRoundRect(left, top, right, bottom, RADIUS, RADIUS, mStrokePaint);
        //画圆
        float cirlceRight = left + (right - left) / 2f;
        float circleBottom = top + (bottom - top) / 2f;
        // The disc's radius equals the icon's width, so the disc is twice as wide as the icon that
        // is centred on it.
        float radius = mBitmapCheck.getWidth();
        mBitmapPaint.setColor(mCheckColor);
        canvas.drawCircle(cirlceRight, circleBottom, radius, mBitmapPaint);
        //画对勾图标
        float bmpLeft = cirlceRight - mBitmapCheck.getWidth() / 2f;
        float bmpTop = circleBottom - mBitmapCheck.getHeight() / 2f;
        canvas.drawBitmap(mBitmapCheck, bmpLeft, bmpTop, mBitmapPaint);
    }
}
