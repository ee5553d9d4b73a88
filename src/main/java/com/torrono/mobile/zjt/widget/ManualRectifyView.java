/*
 * Draws a draggable quadrilateral over the image so the user can adjust four corner points, which
 * are stored in image pixels rather than view pixels. onDraw fits the image into the view, maps
 * the corners and the four edge midpoints to view coordinates, draws them, and saves the scale it
 * used. onTouchEvent uses that saved scale. On ACTION_DOWN, findPointIdx picks a handle. On each
 * ACTION_MOVE, updatePoints moves it and calls invalidate. setPoints must run before anything is
 * drawn or hit, and getPoints reads back the edited corners.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ManualRectifyView extends AppCompatImageView {

    /**
     * Corner indices 0 to 3 follow the same order as the eight-value array used by setPoints and
     * getPoints: top-left, top-right, bottom-right, bottom-left.
     */
    private static final int POINT_TOP_LEFT = 0;
    private static final int POINT_TOP_RIGHT = 1;
    private static final int POINT_BOTTOM_RIGHT = 2;
    private static final int POINT_BOTTOM_LEFT = 3;

    /**
     * Edge-midpoint and interior codes sit well above 3, so they never clash with a corner index,
     * and -1 is left free to mean no handle.
     */
    private static final int POINT_TOP = 101;
    private static final int POINT_RIGHT = 102;
    private static final int POINT_BOTTOM = 103;
    private static final int POINT_LEFT = 104;

    private static final int POINT_INSIDE = 105;

    /**
     * Half the side of the square hit box around each handle, in view pixels. A handle at (200,
     * 300) is hit by a touch at (260, 380) because 60 and 80 are both under 100.
     */
    private static final float THRESH = 100;

    private Paint mPolygonPaint;
    private Path mPolygonPath;
    /**
     * Each corner is an {x, y} pair in image pixels. All four are null until setPoints runs, and
     * drawing, hit testing and getPoints check for that first.
     */
    private float[] mTopLeft;
    private float[] mTopRight;
    private float[] mBottomRight;
    private float[] mBottomLeft;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    /**
     * Written by onDraw and read by touch handling, so hit tests use the mapping from the most
     * recent draw. They stay 0 until the first draw.
     */
    private float mScaleX = 0f;
    private float mScaleY = 0f;

    //画圆点
    private Paint mPaint;

    public ManualRectifyView(Context context) {
        super(context);
        init();
    }

    public ManualRectifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPolygonPaint = new Paint();
        mPolygonPaint.setColor(Color.parseColor("#548BE4"));
        mPolygonPaint.setStyle(Paint.Style.FILL);
        mPolygonPaint.setAntiAlias(true);
        mPolygonPaint.setAlpha(100);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(20);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPolygonPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTopLeft == null || mTopRight == null || mBottomRight == null || mBottomLeft == null || mIntrinsicWidth <= 0 || mIntrinsicHeight <= 0) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // The smaller of the two ratios keeps the whole image inside the view, and the cap at 1
        // stops a small image from being mapped larger than its pixel size. For a 1080x1600 view
        // and a 2160x2880 image the ratios are 0.5 and about 0.556, so both scales become 0.5.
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
        // In that example the mapped image is 1080x1440, so dx is 0 and dy is (1600 - 1440) / 2 =
        // 80, which centres the image vertically.
        float dy = ((float) viewHeight - (float) mIntrinsicHeight * mScaleY) / 2.0f;
        // Without the reset the path would keep the previous frame's outline and add the new one
        // to it.
        mPolygonPath.reset();
        //画多边形
        mPolygonPath.moveTo(mTopLeft[0] * mScaleX + dx, mTopLeft[1] * mScaleY + dy);
        mPolygonPath.lineTo(mTopRight[0] * mScaleX + dx, mTopRight[1] * mScaleY + dy);
        mPolygonPath.lineTo(mBottomRight[0] * mScaleX + dx, mBottomRight[1] * mScaleY + dy);
        mPolygonPath.lineTo(mBottomLeft[0] * mScaleX + dx, mBottomLeft[1] * mScaleY + dy);
        mPolygonPath.close();
        canvas.drawPath(mPolygonPath, mPolygonPaint);
        // Each handle is a white disc with a radius of 20 view pixels. The corners come first,
        // then the edge midpoints, and these are the same eight points findPointIdx tests.
        canvas.drawCircle(mTopLeft[0] * mScaleX + dx, mTopLeft[1] * mScaleY + dy, 20, mPaint);
        canvas.drawCircle(mTopRight[0] * mScaleX + dx, mTopRight[1] * mScaleY + dy, 20, mPaint);
        canvas.drawCircle(mBottomRight[0] * mScaleX + dx, mBottomRight[1] * mScaleY + dy, 20, mPaint);
        canvas.drawCircle(mBottomLeft[0] * mScaleX + dx, mBottomLeft[1] * mScaleY + dy, 20, mPaint);
        // Midpoints are averaged in image pixels and then mapped, which lands on the same spot as
        // mapping first, because the mapping is linear.
        canvas.drawCircle((mTopLeft[0] + mTopRight[0]) / 2f * mScaleX + dx, (mTopLeft[1] + mTopRight[1]) / 2f * mScaleY + dy, 20, mPaint);
        canvas.drawCircle((mTopRight[0] + mBottomRight[0]) / 2f * mScaleX + dx, (mTopRight[1] + mBottomRight[1]) / 2f * mScaleY + dy, 20, mPaint);
        canvas.drawCircle((mBottomRight[0] + mBottomLeft[0]) / 2f * mScaleX + dx, (mBottomRight[1] + mBottomLeft[1]) / 2f * mScaleY + dy, 20, mPaint);
        canvas.drawCircle((mBottomLeft[0] + mTopLeft[0]) / 2f * mScaleX + dx, (mBottomLeft[1] + mTopLeft[1]) / 2f * mScaleY + dy, 20, mPaint);
    }

    /**
     * Holds the handle chosen on ACTION_DOWN, or -1 while nothing is being dragged. px and py keep
     * the previous touch position so each move produces a step-by-step delta.
     */
    private int mPointIdx = -1;
    private float px;
    private float py;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTopLeft == null || mTopRight == null || mBottomRight == null || mBottomLeft == null) {
                mPointIdx = -1;
            } else {
                // Relies on the scale left by the last onDraw, so the hit boxes match what is on
                // screen.
                mPointIdx = findPointIdx(x, y, mScaleX, mScaleY);
            }
            px = x;
            py = y;
            //记录落点索引号
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mPointIdx > -1) {
                // The delta is measured from the previous event, not from the down point. px and
                // py are updated even when updatePoints rejects the step, so a rejected step is
                // dropped rather than carried into the next move.
                float dx = x - px;
                float dy = y - py;
                px = x;
                py = y;
                updatePoints(mPointIdx, x, y, dx, dy, mScaleX, mScaleY);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mPointIdx = -1;
            mPolygonPath.reset();
        }
        // Returning true even when no handle was hit keeps the rest of the gesture's events coming
        // to this view.
        return true;
    }

    /**
     * 把原图上的控制点换算到View坐标，返回触摸点命中的控制点索引，未命中返回 -1
     */
    private int findPointIdx(float x, float y, float scaleX, float scaleY) {
        // The offsets fall back to 0 while the view has no size. Otherwise they match the centring
        // used in onDraw.
        int width = getWidth();
        int height = getHeight();
        float dx = 0;

        if (width > 0) {
            dx = ((float) width - (float) mIntrinsicWidth * scaleX) / 2.0f;
        }
        float dy = 0;
        if (height > 0) {
            dy = ((float) height - (float) mIntrinsicHeight * scaleY) / 2.0f;
        }

        // Corners are tested first, then midpoints, then the interior, and the first match wins.
        // When hit boxes overlap on a small shape, the corner takes precedence.
        float originX = mTopLeft[0] * scaleX + dx;
        float originY = mTopLeft[1] * scaleY + dy;
        float dx1 = Math.abs(originX - x);
        float dy1 = Math.abs(originY - y);

        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_TOP_LEFT;
        }

        originX = mTopRight[0] * scaleX + dx;
        originY = mTopRight[1] * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);

        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_TOP_RIGHT;
        }

        originX = mBottomRight[0] * scaleX + dx;
        originY = mBottomRight[1] * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);

        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_BOTTOM_RIGHT;
        }

        originX = mBottomLeft[0] * scaleX + dx;
        originY = mBottomLeft[1] * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);

        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_BOTTOM_LEFT;
        }

        //top点
        originX = (mTopLeft[0] + mTopRight[0]) / 2f * scaleX + dx;
        originY = (mTopLeft[1] + mTopRight[1]) / 2f * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);
        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_TOP;
        }

        //right点
        originX = (mTopRight[0] + mBottomRight[0]) / 2f * scaleX + dx;
        originY = (mTopRight[1] + mBottomRight[1]) / 2f * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);
        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_RIGHT;
        }

        //bottom点
        originX = (mBottomRight[0] + mBottomLeft[0]) / 2f * scaleX + dx;
        originY = (mBottomRight[1] + mBottomLeft[1]) / 2f * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);
        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_BOTTOM;
        }

        //left点
        originX = (mBottomLeft[0] + mTopLeft[0]) / 2f * scaleX + dx;
        originY = (mBottomLeft[1] + mTopLeft[1]) / 2f * scaleY + dy;
        dx1 = Math.abs(originX - x);
        dy1 = Math.abs(originY - y);
        if (dx1 < THRESH && dy1 < THRESH) {
            return POINT_LEFT;
        }

        // The interior test uses the axis-aligned rectangle bounded by the inner coordinate of
        // each side. With top-left x at 100 and bottom-left x at 140, left is 140, so a touch
        // inside the shape near a slanted edge can still return -1.
        float left = Math.max(mTopLeft[0], mBottomLeft[0]) * scaleX + dx;
        float right = Math.min(mTopRight[0], mBottomRight[0]) * scaleX + dx;
        float top = Math.max(mTopLeft[1], mTopRight[1]) * scaleY + dy;
        float bottom = Math.min(mBottomLeft[1], mBottomRight[1]) * scaleY + dy;
        if (x > left && x < right && y > top && y < bottom) {
            return POINT_INSIDE;
        }
        return -1;
    }


    private void updatePoints(int pointIdx, float x, float y, float dx, float dy, float scaleX, float scaleY) {
        if (pointIdx < 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        float dx1 = 0;
        if (width > 0) {
            dx1 = ((float) width - (float) mIntrinsicWidth * scaleX) / 2.0f;
        }
        float dy1 = 0;
        if (height > 0) {
            dy1 = ((float) height - (float) mIntrinsicHeight * scaleY) / 2.0f;
        }

        //点坐标转回原图尺寸坐标
        float origX = (x - dx1) / scaleX;
        float origY = (y - dy1) / scaleY;

        if (pointIdx == POINT_TOP) {
            // Edge drags turn the view delta into image pixels, so at scale 0.5 a 10-pixel finger
            // move shifts both top corners by 20. The step is refused if the top edge would go
            // above the image or cross the upper bottom corner, and both corners move together so
            // the edge keeps its slant.
            dy = dy / scaleY;

            float top = Math.min(mTopLeft[1], mTopRight[1]) + dy;
            if (top < 0) {
                return;
            }

            float bottom = Math.max(mTopLeft[1], mTopRight[1]) + dy;
            if (bottom > Math.min(mBottomLeft[1], mBottomRight[1])) {
                return;
            }

            mTopLeft[1] += dy;
            mTopRight[1] += dy;

            invalidate();
            return;
        }

        if (pointIdx == POINT_RIGHT) {
            dx = dx / scaleX;

            // The step is refused if the outer right corner would pass the image width or the
            // inner right corner would cross the inner left bound.
            float right = Math.max(mTopRight[0], mBottomRight[0]) + dx;

            if (right > mIntrinsicWidth) {
                return;
            }

            float left = Math.min(mTopRight[0], mBottomRight[0]) + dx;
            if (left < Math.max(mTopLeft[0], mBottomLeft[0])) {
                return;
            }

            mTopRight[0] += dx;
            mBottomRight[0] += dx;

            invalidate();
            return;
        }

        if (pointIdx == POINT_BOTTOM) {
            dy = dy / scaleY;

            // Same rule as the top edge, mirrored: the bottom edge stays inside the image height
            // and below the lower top corner.
            float bottom = Math.max(mBottomRight[1], mBottomLeft[1]) + dy;
            if (bottom > mIntrinsicHeight) {
                return;
            }

            float top = Math.min(mBottomRight[1], mBottomLeft[1]) + dy;
            if (top < Math.max(mTopLeft[1], mTopRight[1])) {
                return;
            }

            mBottomRight[1] += dy;
            mBottomLeft[1] += dy;

            invalidate();
            return;
        }

        if (pointIdx == POINT_LEFT) {
            dx = dx / scaleX;

            // Mirror of the right edge: the left edge stays at x 0 or more and left of the inner
            // right bound.
            float left = Math.min(mBottomLeft[0], mTopLeft[0]) + dx;
            if (left < 0) {
                return;
            }

            float right = Math.max(mBottomLeft[0], mTopLeft[0]) + dx;
            if (right > Math.min(mTopRight[0], mBottomRight[0])) {
                return;
            }

            mBottomLeft[0] += dx;
            mTopLeft[0] += dx;

            invalidate();
            return;
        }

        if (pointIdx == POINT_TOP_LEFT) {
            //右边界
            float right = Math.min(mTopRight[0], mBottomRight[0]);
            float bottom = Math.min(mBottomLeft[1], mBottomRight[1]);
            //保证在多边形内
            if (origX < 0 || origX > right || origY < 0 || origY > bottom) {
                return;
            }
            mTopLeft[0] = origX;
            mTopLeft[1] = origY;
            invalidate();
            return;
        }

        if (pointIdx == POINT_TOP_RIGHT) {
            //左边界
            float left = Math.max(mTopLeft[0], mBottomLeft[0]);
            float bottom = Math.min(mBottomLeft[1], mBottomRight[1]);

            if (origX < left || origX > mIntrinsicWidth || origY < 0 || origY > bottom) {
                return;
            }

            mTopRight[0] = origX;
            mTopRight[1] = origY;
            invalidate();
            return;
        }

        if (pointIdx == POINT_BOTTOM_RIGHT) {
            //左边界
            float left = Math.max(mTopLeft[0], mBottomLeft[0]);
            float top = Math.max(mTopLeft[1], mTopRight[1]);

            if (origX < left || origX > mIntrinsicWidth || origY < top || origY > mIntrinsicHeight) {
                return;
            }

            mBottomRight[0] = origX;
            mBottomRight[1] = origY;
            invalidate();
            return;
        }

        if (pointIdx == POINT_BOTTOM_LEFT) {
            //右边界
            float right = Math.min(mTopRight[0], mBottomRight[0]);
            float top = Math.max(mTopLeft[1], mTopRight[1]);

            if (origX < 0 || origX > right || origY < top || origY > mIntrinsicHeight) {
                return;
            }

            mBottomLeft[0] = origX;
            mBottomLeft[1] = origY;
            invalidate();
            return;
        }

        if (pointIdx == POINT_INSIDE) {
            // Moving from inside shifts all four corners by the same image-pixel delta, so the
            // shape is never distorted. The step is refused if any extreme would leave the image.
            dx = dx / mScaleX;
            dy = dy / mScaleY;

            float top = Math.min(mTopLeft[1], mTopRight[1]) + dy;
            if (top < 0) {
                return;
            }

            float right = Math.max(mTopRight[0], mBottomRight[0]) + dx;
            if (right > mIntrinsicWidth) {
                return;
            }

            float bottom = Math.max(mBottomLeft[1], mBottomRight[1]) + dy;
            if (bottom > mIntrinsicHeight) {
                return;
            }

            float left = Math.min(mBottomLeft[0], mTopLeft[0]) + dx;
            if (left < 0) {
                return;
            }


            mTopLeft[0] += dx;
            mTopLeft[1] += dy;

            mTopRight[0] += dx;
            mTopRight[1] += dy;
            mBottomRight[0] += dx;
            mBottomRight[1] += dy;
            mBottomLeft[0] += dx;
            mBottomLeft[1] += dy;

            invalidate();
        }
    }

    /**
     * points must hold at least eight values, x then y for top-left, top-right, bottom-right and
     * bottom-left, in pixels of an image of the given size. The values are copied, so later
     * changes to the caller's array do not move the handles.
     */
    public void setPoints(float[] points, int intrinsicWidth, int intrinsicHeight) {
        mIntrinsicWidth = intrinsicWidth;
        mIntrinsicHeight = intrinsicHeight;

        mTopLeft = new float[]{points[0], points[1]};
        mTopRight = new float[]{points[2], points[3]};
        mBottomRight = new float[]{points[4], points[5]};
        mBottomLeft = new float[]{points[6], points[7]};

        invalidate();
    }

    /**
     * Returns a new array in the order setPoints takes, showing any drags, or null before
     * setPoints has run.
     */
    public float[] getPoints() {
        if (mTopLeft == null || mTopRight == null || mBottomRight == null || mBottomLeft == null) {
            return null;
        }
        return new float[]{mTopLeft[0], mTopLeft[1],
                mTopRight[0], mTopRight[1],
                mBottomRight[0], mBottomRight[1],
                mBottomLeft[0], mBottomLeft[1]};
    }
}
