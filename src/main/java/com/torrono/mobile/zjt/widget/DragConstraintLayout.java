/*
 * Lets the user drag this layout vertically by changing its translation, and snaps it to one of
 * three resting lines when the finger lifts. All handling sits in dispatchTouchEvent, so children
 * still get events that are not part of a drag. The listener reports whether inner content is
 * scrolled to the top and is told where each snap ends. Translations are negative, measured
 * upward, and a drag is only followed while it stays between the top and bottom lines.
 */
package com.torrono.mobile.zjt.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrono.mobile.zjt.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DragConstraintLayout extends ConstraintLayout {

    public static final int POSITION_TOP = 1;
    public static final int POSITION_MIDDLE = 2;
    public static final int POSITION_BOTTOM = 3;

    /**
     * Movement in pixels below which a release without dragging counts as a tap. init sets it to
     * 16dp, and because it is static it is shared by every instance.
     */
    private static float THRESH = 30f;

    private float mDownX;
    private float mDownY;
    private float mLastTranslationY;
    private int mPosition = POSITION_MIDDLE;
    private boolean mDragging;

    /**
     * Distances of the three snap lines above the resting position, in pixels; they default to
     * 620dp, 500dp and 120dp unless set in XML.
     */
    private float mTopLine;
    private float mMidLine;
    private float mBottomLine;

    private OnDragListener mOnDragListener;

    public DragConstraintLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.mOnDragListener = onDragListener;
    }

    private void init(Context context, AttributeSet attrs) {
        THRESH = AutoSizeUtils.dp2px(context, 16);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragConstraintLayout);
        mTopLine = typedArray.getDimension(2, AutoSizeUtils.dp2px(context, 620));
        mMidLine = typedArray.getDimension(1, AutoSizeUtils.dp2px(context, 500));
        mBottomLine = typedArray.getDimension(0, AutoSizeUtils.dp2px(context, 120));
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because this view's own translation changes during the
        // drag, which would shift view-relative coordinates.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastTranslationY = getTranslationY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                // While inner content is not at its top, a downward move goes to the children and
                // the start point moves along with it, so a drag that begins later does not jump.
                if (!mOnDragListener.isScrollTop() && deltaY > 0) {
                    mDownX = x;
                    mDownY = y;
                    return super.dispatchTouchEvent(event);
                }

                // 超出上下边界时不拖动ConstraintLayout
                float translationY = mLastTranslationY + deltaY;
                if (translationY < -mTopLine)
                    return super.dispatchTouchEvent(event);
                if (translationY > -mBottomLine)
                    return super.dispatchTouchEvent(event);

                // 仅在竖直方向滑动时拖动ConstraintLayout
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    setTranslationY(translationY);
                    mDragging = true;
                    return true;
                }
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                deltaX = x - mDownX;
                deltaY = y - mDownY;
                // A release with no drag and less than THRESH on both axes passes through
                // unchanged, so taps reach the children.
                if (!mDragging && Math.abs(deltaX) < THRESH && Math.abs(deltaY) < THRESH)
                    return super.dispatchTouchEvent(event);
                translationY = getTranslationY();
                // Snap boundaries are the midpoints between lines. With the defaults they are
                // 560dp and 310dp, so a release at -600 snaps to the top, at -400 to the middle
                // and at -200 to the bottom.
                float topMidLine = mMidLine + (mTopLine - mMidLine) / 2f;
                float midButtonLine = mBottomLine + (mMidLine - mBottomLine) / 2f;
                if (translationY > -mTopLine && translationY < -topMidLine)
                    smoothTranslateTo(translationY, -mTopLine, POSITION_TOP);
                if (translationY > -midButtonLine && translationY < -mBottomLine)
                    smoothTranslateTo(translationY, -mBottomLine, POSITION_BOTTOM);
                if (translationY > -topMidLine && translationY < -midButtonLine)
                    smoothTranslateTo(translationY, -mMidLine, POSITION_MIDDLE);
                if (mDragging) {
                    mDragging = false;
                    // After a drag the children get ACTION_CANCEL instead of ACTION_UP, so the
                    // drag is not taken as a click on what lies under the finger.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    boolean handled = super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public float getMidLine() {
        return mMidLine;
    }

    public int getPosition() {
        return mPosition;
    }

    private void smoothTranslateTo(float startY, float endY, int position) {
        // The position and the listener are updated before the 200 ms animation starts, so
        // getPosition already returns the target while the view is still moving.
        mPosition = position;
        mOnDragListener.onDragEnd(endY, position);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", startY, endY);
        animator.setDuration(200);
        animator.start();
    }

    public interface OnDragListener {
        void onDragEnd(float endY, int position);

        boolean isScrollTop();
    }
}
