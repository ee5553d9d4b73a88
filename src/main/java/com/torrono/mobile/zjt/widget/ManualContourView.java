/*
 * Draws a semi-transparent rectangle with four corner dots over the image and lets a single touch
 * drag one corner or move the whole box. The rectangle is stored in image pixel coordinates.
 * onDraw derives a scale that fits the image inside the view, capped at 1, plus an offset that
 * centres it. findCorner and adjustRect recompute the same offset with the stored scale to map
 * view touches back into image space. setContour supplies the image size that every mapping uses,
 * and getContour hands back the rectangle that drags edit in place.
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

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 在图片上绘制可拖动的矩形遮罩，用于手动调整轮廓
 */
public class ManualContourView extends AppCompatImageView {

    /**
     * Held in image pixels, not view pixels, and shared by reference with whoever called
     * setContour or getContour.
     */
    private RectF mRect;    //待矫正位置

    private Paint mPaint;   //遮罩，半透明黑色
    private Paint mDotPaint;    //改定位置点

    /**
     * Used twice: as the corner hit radius in view pixels, and as the smallest width and height in
     * image pixels that corner drags allow.
     */
    private static final float THRESH = 50f;    //可识别偏移距离
    private static final int TOUCH_TOP_LEFT = 0;
    private static final int TOUCH_TOP_RIGHT = 1;
    private static final int TOUCH_BOTTOM_LEFT = 2;
    private static final int TOUCH_BOTTOM_RIGHT = 3;
    private static final int TOUCH_IN_AREA = 4;
    private static final int TOUCH_NONE = -1;

    /**
     * Last touch point in view pixels, refreshed on every move so dx and dy are per-event deltas.
     */
    private float px;
    private float py;

    /**
     * Handle grabbed on ACTION_DOWN, kept for the whole gesture, reset on ACTION_UP.
     */
    private int mTouchPosition = TOUCH_NONE;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;

    /**
     * Image-to-view scale written by onDraw and reused by touch handling, so it stays 1 until the
     * first draw.
     */
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public ManualContourView(Context context) {
        super(context);
        init();
    }

    public ManualContourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //遮罩黑色
        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Alpha 80 of 255 keeps the image visible under the box.
        mPaint.setAlpha(80);

        mDotPaint = new Paint();
        mDotPaint.setColor(Color.parseColor("#548BE4"));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() == null) {
            return;
        }

        int cw = getWidth();
        int ch = getHeight();

        if (cw == 0 || ch == 0) {
            return;
        }

        // Example: a 1080x1920 view and a 2000x1000 image give 0.54 and 1.92, and the smaller
        // wins, so the image fits; then tx = 0 and ty = (1920 - 540) / 2 = 690.
        mScaleX = (float) cw / mIntrinsicWidth;
        mScaleY = (float) ch / mIntrinsicHeight;
        mScaleX = mScaleY = Math.min(mScaleX, mScaleY);

        // Capping at 1 means an image smaller than the view is mapped at its own size, centred,
        // never enlarged.
        if (mScaleX > 1f || mScaleY > 1f) {
            mScaleX = mScaleY = 1f;
        }

        float tx = (cw - mIntrinsicWidth * mScaleX) / 2f;
        float ty = (ch - mIntrinsicHeight * mScaleY) / 2f;

        // With no contour given, a box of 200x100 dp is centred in the view and converted to image
        // pixels by undoing offset and scale.
        if (mRect == null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;

            float left = (cx - AutoSizeUtils.dp2px(getContext(), 100f) - tx) / mScaleX;
            float top = (cy - AutoSizeUtils.dp2px(getContext(), 50f) - ty) / mScaleY;
            float right = (cx + AutoSizeUtils.dp2px(getContext(), 100f) - tx) / mScaleX;
            float bottom = (cy + AutoSizeUtils.dp2px(getContext(), 50f) - ty) / mScaleY;

            //模拟区域
            mRect = new RectF(left, top, right, bottom);
        }

        //绘制矩形
        //imageView内绘制
        float left = mRect.left * mScaleX + tx;
        float top = mRect.top * mScaleY + ty;
        float right = mRect.right * mScaleX + tx;
        float bottom = mRect.bottom * mScaleY + ty;
        canvas.drawRect(left, top, right, bottom, mPaint);

        // Dot radius is a fixed 20 view pixels, independent of density and scale.
        canvas.drawCircle(left, top, 20f, mDotPaint);
        canvas.drawCircle(right, top, 20f, mDotPaint);
        canvas.drawCircle(right, bottom, 20f, mDotPaint);
        canvas.drawCircle(left, bottom, 20f, mDotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A corner is chosen once per gesture, so a drag keeps moving the same handle even after
        // the finger leaves its hit area.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            px = event.getX();
            py = event.getY();

            mTouchPosition = findCorner(px, py);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mTouchPosition == TOUCH_NONE) {
                // A gesture that started outside the box and handles moves nothing but is still
                // consumed.
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            float dx = x - px;
            float dy = y - py;

            px = x;
            py = y;

            adjustRect(mRect, x, y, dx, dy, mTouchPosition);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mTouchPosition = TOUCH_NONE;
        }
        // Returning true for every event keeps the gesture delivered to this view.
        return true;
    }

    /**
     * Corners are tested before the interior, so a touch near a corner but inside the box resizes
     * instead of moving; when the box is under 2 * THRESH view pixels wide or tall, corner windows
     * overlap and the earlier test wins.
     */
    private int findCorner(float x, float y) {
        if (mRect == null || 0 == mScaleX || 0 == mScaleY) {
            return TOUCH_NONE;
        }

        int cw = getWidth();
        int ch = getHeight();

        // Offset stays 0 before layout, when the view has no size.
        float tx = 0f;
        float ty = 0f;
        if (cw > 0) {
            tx = (cw - mIntrinsicWidth * mScaleX) / 2f;
        }
        if (ch > 0) {
            ty = (ch - mIntrinsicHeight * mScaleY) / 2f;
        }

        float left = mRect.left * mScaleX + tx;
        float top = mRect.top * mScaleY + ty;
        float right = mRect.right * mScaleX + tx;
        float bottom = mRect.bottom * mScaleY + ty;

        if (x > left - THRESH && x < left + THRESH &&
                y > top - THRESH && y < top + THRESH) {
            return TOUCH_TOP_LEFT;
        } else if (x > right - THRESH && x < right + THRESH &&
                y > top - THRESH && y < top + THRESH) {
            return TOUCH_TOP_RIGHT;
        } else if (x > right - THRESH && x < right + THRESH &&
                y > bottom - THRESH && y < bottom + THRESH) {
            return TOUCH_BOTTOM_RIGHT;
        } else if (x > left - THRESH && x < left + THRESH &&
                y > bottom - THRESH && y < bottom + THRESH) {
            return TOUCH_BOTTOM_LEFT;
        } else if (x > left && x < right &&
                y > top && y < bottom) {
            return TOUCH_IN_AREA;
        }
        return TOUCH_NONE;
    }

    /**
     * Corner drags place the edge at the finger's absolute position in image space, while an
     * interior drag adds the per-event delta.
     */
    private void adjustRect(RectF rect, float x, float y, float dx, float dy, int touchPosition) {
        if (touchPosition == TOUCH_NONE || mRect == null) {
            return;
        }

        if (0 == mScaleX || 0 == mScaleY) {
            return;
        }

        int cw = getWidth();
        int ch = getHeight();

        float tx = 0f;
        float ty = 0f;
        if (cw > 0) {
            tx = (cw - mIntrinsicWidth * mScaleX) / 2f;
        }
        if (ch > 0) {
            ty = (ch - mIntrinsicHeight * mScaleY) / 2f;
        }

        // The image border is clamped first and the minimum size second, so the THRESH gap wins
        // when the two conflict.
        if (touchPosition == TOUCH_TOP_LEFT) {
            float l = (x - tx) / mScaleX;
            float t = (y - ty) / mScaleY;
            if (l < 0f) {
                l = 0f;
            }
            if (t < 0f) {
                t = 0f;
            }
            // Example: with right at 300, dragging left to 280 gives l = 250, keeping a 50-pixel
            // width.
            if (l > rect.right - THRESH) {
                l = rect.right - THRESH;
            }
            if (t > rect.bottom - THRESH) {
                t = rect.bottom - THRESH;
            }
            rect.left = l;
            rect.top = t;
            invalidate();
        } else if (touchPosition == TOUCH_TOP_RIGHT) {
            float r = (x - tx) / mScaleX;
            float t = (y - ty) / mScaleY;
            if (r > mIntrinsicWidth) {
                r = mIntrinsicWidth;
            }
            if (t < 0f) {
                t = 0f;
            }
            if (r < rect.left + THRESH) {
                r = rect.left + THRESH;
            }
            if (t > rect.bottom - THRESH) {
                t = rect.bottom - THRESH;
            }
            rect.right = r;
            rect.top = t;
            invalidate();
        } else if (touchPosition == TOUCH_BOTTOM_RIGHT) {
            float r = (x - tx) / mScaleX;
            float b = (y - ty) / mScaleY;
            if (r > mIntrinsicWidth) {
                r = mIntrinsicWidth;
            }
            if (b > mIntrinsicHeight) {
                b = mIntrinsicHeight;
            }
            if (r < rect.left + THRESH) {
                r = rect.left + THRESH;
            }
            if (b < rect.top + THRESH) {
                b = rect.top + THRESH;
            }
            rect.right = r;
            rect.bottom = b;
            invalidate();
        } else if (touchPosition == TOUCH_BOTTOM_LEFT) {
            float l = (x - tx) / mScaleX;
            float b = (y - ty) / mScaleY;
            if (l < 0f) {
                l = 0f;
            }
            if (b > mIntrinsicHeight) {
                b = mIntrinsicHeight;
            }
            if (l > rect.right - THRESH) {
                l = rect.right - THRESH;
            }
            if (b < rect.top + THRESH) {
                b = rect.top + THRESH;
            }
            rect.left = l;
            rect.bottom = b;
            invalidate();
        } else if (touchPosition == TOUCH_IN_AREA) {
            // The delta arrives in view pixels and must be divided by the scale to move the box by
            // the same on-screen distance.
            dx = dx / mScaleX;
            dy = dy / mScaleY;

            rect.left += dx;
            rect.top += dy;
            rect.right += dx;
            rect.bottom += dy;

            // An edge that crosses the image border is pinned there, and the opposite edge is
            // shifted by the same amount so the box keeps its size.
            if (rect.top < 0f) {
                rect.bottom -= rect.top;
                rect.top = 0f;
            }
            if (rect.right > mIntrinsicWidth) {
                rect.left -= rect.right - mIntrinsicWidth;
                rect.right = mIntrinsicWidth;
            }
            if (rect.bottom > mIntrinsicHeight) {
                rect.top -= rect.bottom - mIntrinsicHeight;
                rect.bottom = mIntrinsicHeight;
            }

            // Left is checked after right, so if the box is wider than the image it ends with left
            // pinned at 0.
            if (rect.left < 0f) {
                rect.right -= rect.left;
                rect.left = 0f;
            }

            invalidate();
        }
    }

    /**
     * width and height are the image's pixel size, used both for the scale and as the outer clamp
     * for every drag; a null rect makes the next onDraw build the default box.
     */
    public void setContour(RectF rect, int width, int height) {
        mIntrinsicWidth = width;
        mIntrinsicHeight = height;

        mRect = rect;
        invalidate();
    }

    /**
     * Returns the live object that drags keep changing, not a snapshot.
     */
    public RectF getContour() {
        return mRect;
    }
}
