/*
 * Shows an image with a draggable, resizable translucent rectangle over it, kept in the image's
 * own pixel coordinates. setContour supplies the rectangle and the image size. onDraw fits that
 * size into the view, shrinking it but never enlarging it, centres it, and maps the rectangle to
 * screen space. A touch down picks a corner or the interior through findCorner, and each move goes
 * to adjustRect, which edits the rectangle in place and redraws. Touch handling uses the scale
 * stored by the last onDraw.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class QuestionContourView extends AppCompatImageView {

    private static final int TOUCH_NONE = -1;
    private static final int TOUCH_TOP_LEFT = 0;
    private static final int TOUCH_TOP_RIGHT = 1;
    private static final int TOUCH_BOTTOM_LEFT = 2;
    private static final int TOUCH_BOTTOM_RIGHT = 3;
    private static final int TOUCH_IN_AREA = 4;
    /**
     * Half-width, in screen pixels, of the square around each corner that counts as grabbing it;
     * for a corner at (100, 200) a touch must lie strictly between 50 and 150 in x and between 150
     * and 250 in y.
     */
    private static final float THRESH = 50;

    private Paint mPaint;
    private Paint mDotPaint;
    /**
     * Contour in image coordinates and the same object passed to setContour, so resizing and
     * moving change the caller's RectF directly.
     */
    private RectF mRect;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;

    private int mTouchPosition = TOUCH_NONE;
    /**
     * Last touch position in view pixels, updated on every move so each step adds only the delta
     * since the previous event.
     */
    private float px, py;
    /**
     * Image-to-view scale written by onDraw and read by findCorner and adjustRect; onDraw makes
     * both axes equal.
     */
    private float mScaleX = 1;
    private float mScaleY = 1;

    public QuestionContourView(Context context) {
        super(context);
        init();
    }

    public QuestionContourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Alpha 80 of 255 keeps the image visible under the filled rectangle.
        mPaint.setAlpha(80);

        mDotPaint = new Paint();
        mDotPaint.setColor(Color.parseColor("#548BE4"));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) return;
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        // Fit-inside scale capped at 1: a 2000x1000 image in a 1080x1920 view gives 0.54 and 1.92,
        // so 0.54 is used on both axes, while a 500x500 image in the same view stays at 1.
        mScaleX = width / (float) mIntrinsicWidth;
        mScaleY = height / (float) mIntrinsicHeight;
        mScaleX = Math.min(mScaleX, mScaleY);
        mScaleY = mScaleX;
        if(mScaleX > 1 || mScaleY > 1){
            mScaleX = 1;
            mScaleY = 1;
        }

        // The offsets centre the scaled image; for the 2000x1000 image at 0.54 in a 1080x1920
        // view, x is (1080 - 1080) / 2 = 0 and y is (1920 - 540) / 2 = 690.
        float storkBeginX = (width - mIntrinsicWidth * mScaleX) / 2f;
        float storkBeginY = (height - mIntrinsicHeight * mScaleY) / 2f;

        // The scale is stored before this return, so touch mapping stays current even while no
        // contour is set.
        if (mRect == null) return;
        float left = storkBeginX + mRect.left * mScaleX;
        float top = storkBeginY + mRect.top * mScaleY;
        float right = storkBeginX + mRect.right * mScaleX;
        float bottom = storkBeginY + mRect.bottom * mScaleY;

        canvas.drawRect(left, top, right, bottom, mPaint);
        // The handle dots have a fixed 20 px radius, smaller than THRESH, so a touch slightly
        // outside a dot still grabs its corner.
        canvas.drawCircle(left, top, 20, mDotPaint);
        canvas.drawCircle(right, top, 20, mDotPaint);
        canvas.drawCircle(right, bottom, 20, mDotPaint);
        canvas.drawCircle(left, bottom, 20, mDotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The grabbed part is chosen once on press and kept until release; the press point seeds
        // the delta for the first move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            px = event.getX();
            py = event.getY();
            mTouchPosition = findCorner(px, py);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){
            // Moves whose press landed outside the rectangle and its corners are consumed but
            // change nothing.
            if (mTouchPosition == TOUCH_NONE) {
                return true;
            }
            float x = event.getX();
            float y = event.getY();
            float ofx = x - px;
            float ofy = y - py;
            px = x;
            py = y;

            adjustRect(mRect, x, y, ofx, ofy, mTouchPosition);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mTouchPosition = TOUCH_NONE;
        }
        // Returning true for every event keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }

    /**
     * Maps the contour to screen space the same way onDraw does. It tests the corners in the order
     * top-left, top-right, bottom-right, bottom-left, then the interior, so where corner squares
     * overlap on a small rectangle the earlier corner wins. A press near a corner but inside the
     * rectangle therefore resizes rather than moves.
     */
    private int findCorner(float tx, float ty){
        if(mRect == null || 0 == mScaleX || 0 == mScaleY) return TOUCH_NONE;
        // 首先判断是否在四个角落
        int width = getWidth();
        int height = getHeight();

        float storkBeginX = 0;
        float storkBeginY = 0;
        // Before layout the width and height are 0, and the offset falls back to 0 instead of
        // going negative.
        if (width > 0) {
            storkBeginX = (width - mIntrinsicWidth * mScaleX) / 2f;
        }
        if (height > 0) {
            storkBeginY = (height - mIntrinsicHeight * mScaleY) / 2f;
        }

        float left = storkBeginX + mRect.left * mScaleX;
        float top = storkBeginY + mRect.top * mScaleY;
        float right = storkBeginX + mRect.right * mScaleX;
        float bottom = storkBeginY + mRect.bottom * mScaleY;

        if(tx > (left - THRESH) && tx < (left + THRESH) && ty > (top - THRESH) && ty < (top + THRESH)){
            return TOUCH_TOP_LEFT;
        }
        if(tx > (right - THRESH) && tx < (right + THRESH) && ty > (top - THRESH) && ty < (top + THRESH)){
            return TOUCH_TOP_RIGHT;
        }
        if(tx > (right - THRESH) && tx < (right + THRESH) && ty > (bottom - THRESH) && ty < (bottom + THRESH)){
            return TOUCH_BOTTOM_RIGHT;
        }
        if(tx > (left - THRESH) && tx < (left + THRESH) && ty > (bottom - THRESH) && ty < (THRESH + bottom)){
            return TOUCH_BOTTOM_LEFT;
        }

        if (tx > left && tx < right && ty > top && ty < bottom) {
            return TOUCH_IN_AREA;
        }
        return TOUCH_NONE;
    }

    /**
     * Corner drags set the two grabbed edges to the touch point converted back to image
     * coordinates. Each edge is clamped to the image and kept at least 50 image units from the
     * opposite edge; for top-left with right at 300, a touch at image x 280 gives rl = 250.
     * Interior drags shift all four edges by the scaled delta instead.
     */
    private void adjustRect(RectF rect, float tx, float ty, float dx, float dy, int touchPosition){
        // 先调整长宽
        if(touchPosition == TOUCH_NONE || mRect == null) return;
        if(0 == mScaleX || 0 == mScaleY) return;

        int width = getWidth();
        int height = getHeight();

        float storkBeginX = 0;
        float storkBeginY = 0;
        if (width > 0) {
            storkBeginX = (width - mIntrinsicWidth * mScaleX) / 2f;
        }
        if (height > 0) {
            storkBeginY = (height - mIntrinsicHeight * mScaleY) / 2f;
        }

        if(touchPosition == TOUCH_TOP_LEFT){
            // Inverse of the drawing map: with offsets 0 and 690 and scale 0.54, a touch at (54,
            // 744) lands on image point (100, 100).
            float rl = (tx - storkBeginX) / mScaleX;
            float rt = (ty - storkBeginY) / mScaleY;
            if(rl < 0) rl = 0;
            if(rt < 0) rt = 0;
            // The 50-unit minimum is in image units, so on screen it shrinks with the scale, for
            // example to 27 px at 0.54.
            if(rl > (rect.right - 50)) rl = rect.right - 50;
            if(rt > (rect.bottom - 50)) rt = rect.bottom - 50;
            rect.left = rl;
            rect.top = rt;
            invalidate();
        } else if(touchPosition == TOUCH_TOP_RIGHT){
            float rr = (tx - storkBeginX) / mScaleX;
            float rt = (ty - storkBeginY) / mScaleY;
            if(rr > mIntrinsicWidth) rr = mIntrinsicWidth;
            if(rt < 0) rt = 0;
            if(rr < (rect.left + 50)) rr = rect.left + 50;
            if(rt > (rect.bottom - 50)) rt = rect.bottom - 50;
            rect.right = rr;
            rect.top = rt;
            invalidate();
        } else if(touchPosition == TOUCH_BOTTOM_RIGHT){
            float rr = (tx - storkBeginX) / mScaleX;
            float rb = (ty - storkBeginY) / mScaleY;
            if(rr > mIntrinsicWidth) rr = mIntrinsicWidth;
            if(rb > mIntrinsicHeight) rb = mIntrinsicHeight;
            if(rr < (rect.left + 50)) rr = rect.left + 50;
            if(rb < (rect.top + 50)) rb = rect.top + 50;
            rect.right = rr;
            rect.bottom = rb;
            invalidate();
        } else if(touchPosition == TOUCH_BOTTOM_LEFT){
            float rl = (tx - storkBeginX) / mScaleX;
            float rb = (ty - storkBeginY) / mScaleY;
            if(rl < 0) rl = 0;
            if(rb > mIntrinsicHeight) rb = mIntrinsicHeight;
            if(rl > (rect.right - 50)) rl = rect.right - 50;
            if(rb < (rect.top + 50)) rb = rect.top + 50;
            rect.left = rl;
            rect.bottom = rb;
            invalidate();
        } else if(touchPosition == TOUCH_IN_AREA){
            // 平移
            float ofx = dx / mScaleX;
            float ofy = dy / mScaleY;
            rect.left += ofx;
            rect.top += ofy;
            rect.right += ofx;
            rect.bottom += ofy;
            // An edge past a bound is pinned there, and the opposite edge is moved back by the
            // same overshoot so the size is kept.
            if(rect.top < 0) {
                rect.bottom -= rect.top;
                rect.top = 0;
            }
            if(rect.right > mIntrinsicWidth) {
                rect.left -= rect.right - mIntrinsicWidth;
                rect.right = mIntrinsicWidth;
            }
            if(rect.bottom > mIntrinsicHeight) {
                rect.top -= rect.bottom - mIntrinsicHeight;
                rect.bottom = mIntrinsicHeight;
            }
            if(rect.left < 0){
                rect.right -= rect.left;
                rect.left = 0;
            }
            invalidate();
        }
    }

    /**
     * Stores the rectangle by reference together with the image size that bounds it; the scale for
     * the new size is only recomputed on the next onDraw.
     */
    public void setContour(RectF rect, int width, int height){
        mIntrinsicWidth = width;
        mIntrinsicHeight = height;
        this.mRect = rect;
        invalidate();
    }

    /**
     * Returns the same live object that touch handling edits.
     */
    public RectF getContour(){
        return mRect;
    }
}
