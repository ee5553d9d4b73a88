/*
 * Draws homework annotation boxes over the view's image, dimming question areas and marking their
 * answer areas with check or circle icons. A caller passes the question list and the image's pixel
 * size to setData, picks a mode with setCorrectDone and then calls notifyDataChanged. onDraw maps
 * each box from image pixels to view pixels with a scale and offset that it caches until the data
 * or the view size changes. In review mode the whole view is dimmed through an offscreen bitmap,
 * and selected questions are cut out of that layer and badged with their number. Otherwise each
 * question is dimmed, or dimmed and outlined, depending on whether it has a finished answer.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkBean;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 作业轮廓提取
 */

public class HomeworkContourView extends AppCompatImageView {
    /**
     * Top-level entries; only those with class name questionArea are drawn, and only their items
     * with class name answerArea get marks.
     */
    private List<HomeworkBean> mHomeworkData;
    /**
     * Pixel size of the image the boxes refer to; a 0 in either dimension suppresses drawing.
     */
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private int mStarCount = 0;
    private static float THRESH = 30;

    /**
     * Full-view layer for the review-mode dim mask; holes are cleared in it so that selected
     * questions show through.
     */
    private Canvas mOffscreenCanvas;
    private Bitmap mOffscreenBitmap;

    /**
     * Image pixels per view pixel, plus the view-space offset of the image; mScaleX == 0 marks the
     * mapping as stale.
     */
    private float mScaleX = 0;
    private float mScaleY = 0;
    private float mOffsetX = 0;
    private float mOffsetY = 0;

    private Paint mMaskPaint;
    private Paint mSelectedMaskPaint;
    private Paint mRectPaint;
    private Paint mSelectedRectPaint;
    private Paint mTextPaint;
    private Paint mBitmapPaint;

    private Bitmap mBitmapCheck;
    private Bitmap mBitmapCircle;
    private Bitmap mBitmapLocateCheck;
    private Bitmap mBitmapLocateCircle;

    private float RADIUS;

    private boolean mIsCorrectDone = false; // true, 查看批改结果

    public HomeworkContourView(Context context) {
        super(context);
        init();
    }

    public HomeworkContourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so the old layer is kept until a real size
        // arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A new size changes the fit, so the mapping is recomputed on the next draw.
        mScaleX = 0;

        mOffscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mOffscreenCanvas = new Canvas(mOffscreenBitmap);
    }

    private void init() {
        RADIUS = AutoSizeUtils.dp2px(getContext(), 4);
        THRESH = AutoSizeUtils.dp2px(getContext(), 16);

        mMaskPaint = new Paint();
        mMaskPaint.setColor(Color.parseColor("#000000"));
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setAntiAlias(true);
        // Black at alpha 80 out of 255 gives the translucent dim used for all masks.
        mMaskPaint.setAlpha(80);

        mSelectedMaskPaint = new Paint();
        // CLEAR sets the covered pixels to transparent, which punches the selected box out of the
        // offscreen dim layer.
        mSelectedMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mSelectedMaskPaint.setAntiAlias(true);

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.parseColor("#ffffff"));
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(2);
        mRectPaint.setAntiAlias(true);

        mSelectedRectPaint = new Paint();
        mSelectedRectPaint.setColor(Color.parseColor("#ffffff"));
        mSelectedRectPaint.setStyle(Paint.Style.STROKE);
        mSelectedRectPaint.setStrokeWidth(5);
        mSelectedRectPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 12));
        // Center alignment makes the x passed to drawText the middle of the number.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the icons at resource pixel size; each one is stretched into an
        // explicit dp-sized rect when drawn.
        options.inScaled = false;
        mBitmapCheck = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homework_check, options);
        mBitmapCircle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homework_circle, options);
        mBitmapLocateCheck = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homework_locate_check, options);
        mBitmapLocateCircle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homework_locate_circle, options);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mOffscreenCanvas == null) {
            return;
        }

        // Keeps requesting frames until an image is set.
        if (getDrawable() == null) {
            invalidate();
            return;
        }

        if (mHomeworkData == null || mHomeworkData.isEmpty()) {
            return;
        }

        if (mIntrinsicWidth == 0 || mIntrinsicHeight == 0) {
            return;
        }

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        if (canvasWidth == 0 || canvasHeight == 0) {
            invalidate();
            return;
        }

        // The image-to-view mapping is computed on the first complete draw and reused afterwards.
        // A later setData or size change clears it, so it is computed again.
        if (mScaleX == 0 || mScaleY == 0) {
            // Fits the image inside the view while keeping its aspect ratio, centered on the spare
            // axis. Example: a 1000x2000 image in a 500x800 view gives aspect 0.5 and newDrawWidth
            // 1000, which exceeds 800, so the else branch sets newDrawHeight 400, mOffsetX 50 and
            // both scales to 2.5; an image x of 500 then maps to 500 / 2.5 + 50 = 250.
            float intrinsicAspect = (float) mIntrinsicWidth / mIntrinsicHeight;
            float newDrawWidth = (float) canvasWidth / intrinsicAspect;
            float newDrawHeight = (float) canvasHeight * intrinsicAspect;
            // newDrawWidth is the drawn height at full view width; if it fits, the image spans the
            // width and is centered vertically.
            if (newDrawWidth <= canvasHeight) {
                mOffsetX = 0;
                mOffsetY = (canvasHeight - newDrawWidth) / 2;
                mScaleX = mIntrinsicWidth / (float) canvasWidth;
                mScaleY = mIntrinsicHeight / newDrawWidth;
            } else {
                mOffsetX = (canvasWidth - newDrawHeight) / 2;
                mOffsetY = 0;
                mScaleX = mIntrinsicWidth / newDrawHeight;
                mScaleY = mIntrinsicHeight / (float) canvasHeight;
            }
        }

        if (mIsCorrectDone) {
            // The layer is wiped and dimmed again each frame so that holes from an earlier
            // selection do not remain.
            mOffscreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawMask(mOffscreenCanvas, canvasWidth, canvasHeight);
            // Index-based loop so the badge number is the 1-based position in the whole list,
            // non-question entries included: a selected question at index 2 is labelled 3.
            for (int i = 0; i < mHomeworkData.size(); i++) {
                HomeworkBean bean = mHomeworkData.get(i);
                if (!"questionArea".equals(bean.getClassName())) {
                    continue;
                }
                if (bean.isSelected()) {
                    // Each selected entry copies the whole dim layer onto the view, covering
                    // whatever earlier entries drew there; with no selected entry the dim layer
                    // never reaches the view.
                    drawSelected(canvas, mOffscreenCanvas, bean, i + 1, mScaleX, mScaleY, mOffsetX, mOffsetY);
                } else {
                    drawFinished(canvas, bean, mScaleX, mScaleY, mOffsetX, mOffsetY);
                }
            }
        } else {
            for (HomeworkBean bean : mHomeworkData) {
                if (!"questionArea".equals(bean.getClassName())) {
                    continue;
                }
                // Outside review mode a question is outlined when any of its answers is finished,
                // and only dimmed otherwise.
                if (hasAnswer(bean)) {
                    drawFinished(canvas, bean, mScaleX, mScaleY, mOffsetX, mOffsetY);
                } else {
                    drawUnFinished(canvas, bean, mScaleX, mScaleY, mOffsetX, mOffsetY);
                }
            }
            mStarCount++;
            if (mStarCount > 3) {
                mStarCount = 0;
            }
        }
    }

    /**
     * True when at least one child reports isCorrectFinished; a null bean, or a null or empty item
     * list, counts as no answer.
     */
    private boolean hasAnswer(HomeworkBean bean) {
        if (bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
            return false;
        }
        for (HomeworkBean child : bean.getItems()) {
            if (child.isCorrectFinished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Box arrays hold left, top, right, bottom in image pixels and become view pixels by dividing
     * by the scale and adding the offset. The hole is cleared in the offscreen layer before that
     * layer is copied, so the question shows undimmed with a thick outline.
     */
    private void drawSelected(Canvas rootCanvas, Canvas canvas, HomeworkBean bean, int position, float sx, float sy, float ox, float oy) {
        float x1 = bean.getBox()[0];
        float y1 = bean.getBox()[1];
        float x2 = bean.getBox()[2];
        float y2 = bean.getBox()[3];
        x1 = (x1 / sx) + ox;
        x2 = (x2 / sx) + ox;
        y1 = (y1 / sy) + oy;
        y2 = (y2 / sy) + oy;
        RectF rect = new RectF(x1, y1, x2, y2);
        canvas.drawRoundRect(rect, RADIUS, RADIUS, mSelectedMaskPaint);
        rootCanvas.drawBitmap(mOffscreenBitmap, 0, 0, null);
        rootCanvas.drawRoundRect(rect, RADIUS, RADIUS, mSelectedRectPaint);

        // Places a 42dp badge centered just above the box; its state comes from the first item
        // only, and is false when there are no items.
        float leftPoint = x1 + (x2 - x1 - AutoSizeUtils.dp2px(getContext(), 42)) / 2;
        float topPoint = y1 - AutoSizeUtils.dp2px(getContext(), 42);
        boolean isAnswerCorrect = false;
        if (bean.getItems() != null && !bean.getItems().isEmpty()) {
            isAnswerCorrect = bean.getItems().get(0).isAnswerCorrect();
        }
        rootCanvas.drawBitmap(isAnswerCorrect?mBitmapLocateCheck:mBitmapLocateCircle, null, new RectF(leftPoint, topPoint,
                leftPoint + AutoSizeUtils.dp2px(getContext(), 42),
                topPoint + AutoSizeUtils.dp2px(getContext(), 42)), mBitmapPaint);
        // The x is the badge center; 25dp is the text baseline inside the 42dp badge.
        rootCanvas.drawText(String.valueOf(position), leftPoint + AutoSizeUtils.dp2px(getContext(), 21),
                topPoint + AutoSizeUtils.dp2px(getContext(), 25), mTextPaint);

        List<HomeworkBean> children = bean.getItems();
        if (children == null || children.isEmpty()) {
            return;
        }
        for (int k = 0; k < children.size(); k++) {
            HomeworkBean child = children.get(k);
            if (!"answerArea".equals(child.getClassName())) {
                continue;
            }
            float childX1 = child.getBox()[0];
            float childY1 = child.getBox()[1];
            float childX2 = child.getBox()[2];
            float childY2 = child.getBox()[3];

            childX1 = (childX1 / sx) + ox;
            childX2 = (childX2 / sx) + ox;
            childY1 = (childY1 / sy) + oy;
            childY2 = (childY2 / sy) + oy;

            float bitmapLeft = childX1;
            // Vertically centers a 32dp check at the answer box's left edge; a wrong answer
            // instead stretches the circle icon over the whole box, and an unfinished answer gets
            // no mark.
            float bitmapTop = childY1 + (childY2 - childY1 - AutoSizeUtils.dp2px(getContext(), 32)) / 2;
            if (child.isCorrectFinished()) {
                if (child.isAnswerCorrect()) {
                    rootCanvas.drawBitmap(mBitmapCheck, null, new RectF(bitmapLeft, bitmapTop,
                            bitmapLeft + AutoSizeUtils.dp2px(getContext(), 32),
                            bitmapTop + AutoSizeUtils.dp2px(getContext(), 32)), mBitmapPaint);
                } else {
                    rootCanvas.drawBitmap(mBitmapCircle, null, new RectF(childX1, childY1, childX2, childY2), mBitmapPaint);
                }
            }
        }
    }

    private void drawMask(Canvas canvas, int canvasWidth, int canvasHeight) {
        RectF rect = new RectF(0, 0, canvasWidth, canvasHeight);
        // Corner radius 0 makes this a plain fill over the full view.
        canvas.drawRoundRect(rect, 0, 0, mMaskPaint);
    }

    /**
     * Draws straight onto the view canvas: a dimmed, thin-outlined box plus the same answer marks
     * as drawSelected.
     */
    private void drawFinished(Canvas canvas, HomeworkBean bean, float sx, float sy, float ox, float oy) {
        float x1 = bean.getBox()[0];
        float y1 = bean.getBox()[1];
        float x2 = bean.getBox()[2];
        float y2 = bean.getBox()[3];

        x1 = (x1 / sx) + ox;
        x2 = (x2 / sx) + ox;
        y1 = (y1 / sy) + oy;
        y2 = (y2 / sy) + oy;

        RectF rect = new RectF(x1, y1, x2, y2);
        canvas.drawRoundRect(rect, RADIUS, RADIUS, mMaskPaint);
        canvas.drawRoundRect(rect, RADIUS, RADIUS, mRectPaint);

        List<HomeworkBean> children = bean.getItems();
        if (children == null || children.isEmpty()) {
            return;
        }
        for (int k = 0; k < children.size(); k++) {
            HomeworkBean child = children.get(k);
            if (!"answerArea".equals(child.getClassName())) {
                continue;
            }
            float childX1 = child.getBox()[0];
            float childY1 = child.getBox()[1];
            float childX2 = child.getBox()[2];
            float childY2 = child.getBox()[3];

            childX1 = (childX1 / sx) + ox;
            childX2 = (childX2 / sx) + ox;
            childY1 = (childY1 / sy) + oy;
            childY2 = (childY2 / sy) + oy;

            float bitmapLeft = childX1;
            float bitmapTop = childY1 + (childY2 - childY1 - AutoSizeUtils.dp2px(getContext(), 32)) / 2;
            if (child.isCorrectFinished()) {
                if (child.isAnswerCorrect()) {
                    canvas.drawBitmap(mBitmapCheck, null, new RectF(bitmapLeft, bitmapTop,
                            bitmapLeft + AutoSizeUtils.dp2px(getContext(), 32),
                            bitmapTop + AutoSizeUtils.dp2px(getContext(), 32)), mBitmapPaint);
                } else {
                    canvas.drawBitmap(mBitmapCircle, null, new RectF(childX1, childY1, childX2, childY2), mBitmapPaint);
                }
            }
        }
    }

    /**
     * Dim only, with no outline or marks, for a question without a finished answer.
     */
    private void drawUnFinished(Canvas canvas, HomeworkBean bean, float sx, float sy, float ox, float oy) {
        float x1 = bean.getBox()[0];
        float y1 = bean.getBox()[1];
        float x2 = bean.getBox()[2];
        float y2 = bean.getBox()[3];

        x1 = (x1 / sx) + ox;
        x2 = (x2 / sx) + ox;
        y1 = (y1 / sy) + oy;
        y2 = (y2 / sy) + oy;

        RectF rect = new RectF(x1, y1, x2, y2);
        canvas.drawRoundRect(rect, RADIUS, RADIUS, mMaskPaint);
    }

    /**
     * Only stores the data; nothing is redrawn until notifyDataChanged. Resetting mScaleX forces
     * the mapping to be recomputed for the new image size.
     */
    public void setData(List<HomeworkBean> homeworkData, int intrinsicWidth, int intrinsicHeight) {
        mHomeworkData = homeworkData;
        mIntrinsicWidth = intrinsicWidth;
        mIntrinsicHeight = intrinsicHeight;
        mScaleX = 0;
    }

    public void notifyDataChanged() {
        invalidate();
    }

    /**
     * Takes effect on the next draw; call notifyDataChanged after it.
     */
    public void setCorrectDone(boolean isCorrectDone) {
        this.mIsCorrectDone = isCorrectDone;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again any icons that an earlier detach recycled, so a view reattached to a
        // window can draw its marks.
        if (mBitmapCheck == null) {
            mBitmapCheck = decodeIcon(R.drawable.ic_homework_check);
        }
        if (mBitmapCircle == null) {
            mBitmapCircle = decodeIcon(R.drawable.ic_homework_circle);
        }
        if (mBitmapLocateCheck == null) {
            mBitmapLocateCheck = decodeIcon(R.drawable.ic_homework_locate_check);
        }
        if (mBitmapLocateCircle == null) {
            mBitmapLocateCircle = decodeIcon(R.drawable.ic_homework_locate_circle);
        }
    }

    private Bitmap decodeIcon(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The icons are decoded in init or again on reattach, and released here on detach.
        if (mBitmapCheck != null && !mBitmapCheck.isRecycled()) {
            mBitmapCheck.recycle();
            // Nulling after recycle is what tells onAttachedToWindow to decode the icon again.
            mBitmapCheck = null;
        }
        if (mBitmapCircle != null && !mBitmapCircle.isRecycled()) {
            mBitmapCircle.recycle();
            mBitmapCircle = null;
        }
        if (mBitmapLocateCircle != null && !mBitmapLocateCircle.isRecycled()) {
            mBitmapLocateCircle.recycle();
            mBitmapLocateCircle = null;
        }
        if (mBitmapLocateCheck != null && !mBitmapLocateCheck.isRecycled()) {
            mBitmapLocateCheck.recycle();
            mBitmapLocateCheck = null;
        }
    }
}
