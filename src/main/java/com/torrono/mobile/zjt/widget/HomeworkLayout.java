/*
 * Overlays a homework image view with one loading spinner per answer box, and lets the user drag
 * the whole layout vertically or tap a box to select it. setData stores the boxes and works out
 * the scale and letterbox offset that map image pixels to view coordinates. It then rebuilds the
 * spinners; the touch handling, onClick, translateToPosition and addLoading all reuse that
 * mapping. Touch handling stays off until setCorrectDone(true) has been called and setData has
 * produced nonzero scales, and the snap targets depend on setPosition and setTranslatePosition.
 * Spinners are stopped and removed as their answers finish, by doneCorrecting, on detach, or by
 * the next setData.
 */
package com.torrono.mobile.zjt.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkBean;
import com.torrono.mobile.zjt.util.ScreenSizeUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class HomeworkLayout extends FrameLayout {
    private static final int POSITION_TOP = 1;
    private static final int POSITION_MIDDLE = 2;
    private static final int POSITION_BOTTOM = 3;
    /**
     * Largest raw movement in pixels, on each axis, between down and up for the gesture to count
     * as a tap.
     */
    private static float THRESH = 30;
    private HomeworkContourView mHomeworkView;

    private float mDownX;
    private float mDownY;
    private boolean mIsCorrectDone = false;
    private List<HomeworkBean> mHomeworkData;
    private OnItemSelectedListener mListener;
    /**
     * One of the POSITION_ constants; only POSITION_MIDDLE allows dragging and drag snapping.
     */
    private int mPosition = POSITION_MIDDLE;

    /**
     * Translation the layout snaps to after an upward drag; it also sets how far up a drag may go,
     * mTranslatePosition - mOffsetY.
     */
    private float mTranslatePosition = 0;
    /**
     * Translation at ACTION_DOWN; each move sets the translation to this plus the raw vertical
     * distance since down.
     */
    private float mLastTranslationY;

    /**
     * Spinners in the same order as mHomeworkData, so index i belongs to box i.
     */
    private List<ProgressBar> mProgressList = new ArrayList<>(5);

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public HomeworkLayout(@NonNull Context context) {
        // Only this constructor skips initView, so mHomeworkView stays null: setData and
        // notifyDataChanged return early and setCorrectDone only stores the flag.
        super(context);
    }

    public HomeworkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HomeworkLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        mHomeworkView = new HomeworkContourView(context, attrs);
        mHomeworkView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mHomeworkView, params);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until correcting is done and setData has computed nonzero scales with at least one box,
        // touches go straight to the children.
        if (!mIsCorrectDone || mScaleX == 0 || mScaleY == 0 || mHomeworkData == null || mHomeworkData.isEmpty()) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getRawX();
        float y = ev.getRawY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
            mLastTranslationY = getTranslationY();
            // Returning true for DOWN lets this layout receive the following MOVE and UP events
            // itself; the children never see this DOWN.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float distanceX = x - mDownX;
            float distanceY = y - mDownY;
            if (mPosition == POSITION_BOTTOM || mPosition == POSITION_TOP) {
                return super.dispatchTouchEvent(ev);
            }
            // moveY may not exceed mOffsetY when dragging down, or fall below mTranslatePosition -
            // mOffsetY when dragging up; past those limits the event goes to the children instead.
            float moveY = mLastTranslationY + distanceY;
            if (moveY > mOffsetY && distanceY > 0) {
                return super.dispatchTouchEvent(ev);
            }
            if (moveY < mTranslatePosition - mOffsetY && distanceY < 0) {
                return super.dispatchTouchEvent(ev);
            }
            // Only vertical drags move the layout
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                setTranslationY(moveY);
                return true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            float distanceX = x - mDownX;
            float distanceY = y - mDownY;
            // Moves under THRESH on both axes count as a tap, which goes to the box hit test
            // before the event is passed on.
            if (Math.abs(distanceX) < THRESH && Math.abs(distanceY) < THRESH) {
                onClick(ev.getX(), ev.getY());
                return super.dispatchTouchEvent(ev);
            }
            if (mPosition == POSITION_BOTTOM || mPosition == POSITION_TOP) {
                return super.dispatchTouchEvent(ev);
            }

            // Released drags snap: upward ones to mTranslatePosition, downward or level ones to
            // -mOffsetY.
            if (distanceY < 0) {
                smoothTranslateTo(mTranslatePosition);
            } else {
                smoothTranslateTo(-mOffsetY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onClick(float x, float y) {
        for (int i = 0; i < mHomeworkData.size(); i++) {
            HomeworkBean bean = mHomeworkData.get(i);
            // Box corners are mapped from image pixels into view space. The first box containing
            // the touch point, in this layout's own coordinates, wins, and its index goes to the
            // listener.
            if (x > bean.getBox()[0] / mScaleX + mOffsetX && x < bean.getBox()[2] / mScaleX + mOffsetX
                    && y > bean.getBox()[1] / mScaleY + mOffsetY && y < bean.getBox()[3] / mScaleY + mOffsetY) {
                if (mListener != null) {
                    mListener.onItemSelected(i);
                }
                break;
            }
        }
    }


    public void setCorrectDone(boolean correctDone) {
        mIsCorrectDone = correctDone;
        if (mHomeworkView == null) {
            return;
        }
        mHomeworkView.setCorrectDone(correctDone);
    }

    public void setOnItemListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setTranslatePosition(float translatePosition) {
        if (translatePosition == 0) {
            return;
        }
        mTranslatePosition = translatePosition;
    }

    private void smoothTranslateTo(float targetY) {
        // Animates from the current translation, so it can start mid-drag; each call starts a new
        // 500 ms animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), targetY);
        animator.setDuration(500);
        animator.start();
    }


    private float mScaleX = 0;
    private float mScaleY = 0;
    private float mOffsetX = 0;
    private float mOffsetY = 0;

    /**
     * Scrolls so the first selected box sits above the visible bottom edge, which is the screen's
     * real height minus the status bar plus translatePosition. In POSITION_BOTTOM it only snaps to
     * -mOffsetY; without data or a selected box nothing happens.
     */
    public void translateToPosition(float translatePosition, int position) {
        if (mHomeworkData == null || mHomeworkData.isEmpty()) {
            return;
        }
        setPosition(position);
        setTranslatePosition(translatePosition);
        HomeworkBean bean = null;
        for (HomeworkBean homeworkBean : mHomeworkData) {
            if (homeworkBean.isSelected()) {
                bean = homeworkBean;
                break;
            }
        }
        if (bean == null) {
            return;
        }
        if (mPosition == POSITION_BOTTOM) {
            smoothTranslateTo(-mOffsetY);
            return;
        }

        float top = bean.getBox()[1] / mScaleY + mOffsetY;
        float bottom = bean.getBox()[3] / mScaleY + mOffsetY;
        float boxHeight = bottom - top;
        int screenHeight = (int) (ScreenSizeUtils.getScreenRealHeight(getContext()) -
                ScreenSizeUtils.getStatusBarHeight(getContext())
                + translatePosition);
        // Translation is reset first, so the box coordinates above and the animation below both
        // start from an untranslated layout.
        setTranslationY(0);
        if (bottom < screenHeight) {
            return;
        }
        float offset = AutoSizeUtils.dp2px(getContext(), 5);
        // Example with a 15 px margin: screenHeight 1800 and a box from 1700 to 1900 give
        // boxHeight 200 and target 1585 > 0, so the box fits; the layout moves by min(1800 - 1900
        // - 15, 0) = -115, leaving the box bottom at 1785.
        float target = screenHeight - boxHeight - offset;
        if (target > 0) {
            target = Math.min(screenHeight - bottom - offset, 0);
            smoothTranslateTo(target);
        } else {
            // A box taller than the visible height is instead aligned by its top edge to the
            // layout's top.
            smoothTranslateTo(-top);
        }
    }

    /**
     * Stops and removes the spinner of each box where any sub-item has finished correcting; the
     * spinner stays in mProgressList, so indexes still match mHomeworkData.
     */
    public void notifyDataChanged() {
        if (mHomeworkView == null || mHomeworkData == null) {
            return;
        }
        mHomeworkView.notifyDataChanged();
        for (int i = 0; i < mHomeworkData.size(); i++) {
            HomeworkBean bean = mHomeworkData.get(i);
            if (hasAnswer(bean)) {
                ProgressBar progress = mProgressList.get(i);
                Drawable drawable = progress.getIndeterminateDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                removeView(progress);
            }
        }
    }

    /**
     * True when the bean has at least one sub-item whose correction has finished; a null bean or a
     * null or empty item list gives false.
     */
    private boolean hasAnswer(HomeworkBean bean) {
        if (bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
            return false;
        }
        for (HomeworkBean homeworkBean : bean.getItems()) {
            if (homeworkBean.isCorrectFinished()) {
                return true;
            }
        }
        return false;
    }

    public HomeworkContourView getHomeworkView() {
        return mHomeworkView;
    }

    public void setData(List<HomeworkBean> data, int width, int height) {
        if (mHomeworkView == null) {
            return;
        }
        mHomeworkData = data;
        mHomeworkView.setData(data, width, height);

        // Takes the image view's size at the time of the call, so the mapping matches its current
        // layout.
        final int containerWidth = mHomeworkView.getWidth();
        final int containerHeight = mHomeworkView.getHeight();

        final float imageRatio = (float) width / (float) height;
        final float displayedHeight = containerWidth / imageRatio;
        final float displayedWidth = containerHeight * imageRatio;

        // Fits the image inside the view, keeping its aspect ratio. Example: a 2000x1000 image in
        // a 500x800 view gives displayedHeight 250 <= 800, offsetY 275 and both scales 4; a
        // 1000x2000 image takes the else branch with displayedWidth 400, offsetX 50 and both
        // scales 2.5.
        if (displayedHeight <= containerHeight) {
            mOffsetX = 0;
            mOffsetY = (containerHeight - displayedHeight) / 2f;
            mScaleX = width / (float) containerWidth;
            mScaleY = height / displayedHeight;
        } else {
            mOffsetX = (containerWidth - displayedWidth) / 2f;
            mOffsetY = 0;
            mScaleX = width / displayedWidth;
            mScaleY = height / (float) containerHeight;
        }
        // Spinners of earlier data go, so mProgressList follows mHomeworkData index for index.
        removeLoading();
        mProgressList.clear();
        addLoading();
    }

    private void addLoading() {
        if (mHomeworkData == null) {
            return;
        }
        for (HomeworkBean bean : mHomeworkData) {
            float left = bean.getBox()[0] / mScaleX + mOffsetX;
            float top = bean.getBox()[1] / mScaleY + mOffsetY;
            float right = bean.getBox()[2] / mScaleX + mOffsetX;
            float bottom = bean.getBox()[3] / mScaleY + mOffsetY;

            int size = AutoSizeUtils.dp2px(getContext(), 30);
            // Centers a spinner of the given size in the box: for a box from 100 to 300 with size
            // 60, leftMargin is 100 + (200 - 60) / 2 = 170.
            int leftMargin = (int) (left + (right - left - size) / 2f);
            int topMargin = (int) (top + (bottom - top - size) / 2f);

            ProgressBar progress = new ProgressBar(getContext());
            progress.setId(View.generateViewId());
            progress.setIndeterminate(true);
            // Each spinner gets its own drawable from R.drawable.anim, which is started when it is
            // Animatable.
            Drawable drawable = getResources().getDrawable(R.drawable.anim, getContext().getTheme());
            progress.setIndeterminateDrawable(drawable);
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            addView(progress, params);
            mProgressList.add(progress);
        }
    }

    public void doneCorrecting() {
        removeLoading();
    }

    /**
     * Leaves mProgressList filled; only setData clears it, so notifyDataChanged can still index it
     * after doneCorrecting.
     */
    private void removeLoading() {
        if (mProgressList == null || mProgressList.isEmpty()) {
            return;
        }
        for (ProgressBar progress : mProgressList) {
            Drawable drawable = progress.getIndeterminateDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
            removeView(progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeLoading();
    }
}
