/*
 * Draws rounded outlines over the image shown by this view, one per question block, and turns taps
 * on them into select, deselect or edit callbacks. setBlocks supplies the blocks and the pixel
 * size of the source image their bounding boxes are measured in. onDraw fits that image space like
 * centerInside, without ever enlarging it, and stores the scale in shared fields.
 * findSelectPosition runs on each ACTION_DOWN and reuses those stored scales, so hit testing
 * matches what was last drawn. Selected blocks get a tinted fill, a border and a check icon;
 * others get a dark fill and a plus icon; all get a small edit button in their top-right corner.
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
import com.torrono.mobile.zjt.net.response.QuestionBlockBean;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AutoContourView extends AppCompatImageView {
    private static final float RADIUS = 10f;

    /**
     * Blocks to draw, in drawing order. Positions passed to the listener are indexes into this
     * list, and null or empty means nothing is drawn and taps are ignored.
     */
    private ArrayList<QuestionBlockBean> mQuestionBlocks;

    private Bitmap mBitmapAdd;
    private Bitmap mBitmapEdit;
    private Bitmap mBitmapCheck;

    private Paint mUnselectPaint;
    private Paint mSelectPaint;
    private Paint mStrokePaint;
    private Paint mBitmapPaint;

    private int mAddColor;
    private int mCheckColor;
    private int mEditColor;

    private int mEditRectSize;
    private int mEditRectRadius;
    private int mEditRectMargin;
    private float mEditHitExtra;

    /**
     * Scale from source image pixels to view pixels, written by onDraw and read by
     * findSelectPosition. Once a draw reaches the scaling step both axes hold the same value;
     * before that they stay 1.
     */
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    private int mIntrinsicWidth;
    private int mIntrinsicHeight;

    private OnSelectListener mOnSelectListener;

    public AutoContourView(Context context) {
        super(context);
        init();
    }

    public AutoContourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mUnselectPaint = new Paint();
        mUnselectPaint.setColor(Color.parseColor("#000000"));
        mUnselectPaint.setStyle(Paint.Style.FILL);
        mUnselectPaint.setAntiAlias(true);
        mUnselectPaint.setAlpha(80);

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

        //防止生成的bitmap被缩放
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without density scaling each icon keeps the pixel size of its resource, so the circle
        // radii and offsets below, which come from the bitmap sizes, do not vary with screen
        // density.
        options.inScaled = false;
        mBitmapAdd = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wrongs_edit_add, options);
        mBitmapEdit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wrongs_edit_edit, options);
        mBitmapCheck = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wrongs_edit_check, options);

        mAddColor = Color.parseColor("#409BF1");
        mCheckColor = Color.parseColor("#72D6A2");
        mEditColor = Color.parseColor("#1A000000");

        mEditRectSize = AutoSizeUtils.dp2px(getContext(), 20);
        mEditRectRadius = AutoSizeUtils.dp2px(getContext(), 4);
        mEditRectMargin = AutoSizeUtils.dp2px(getContext(), 4);
        mEditHitExtra = AutoSizeUtils.dp2px(getContext(), 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null)
            return;
        if (mQuestionBlocks == null || mQuestionBlocks.size() == 0
                || mBitmapAdd == null || mBitmapEdit == null || mBitmapCheck == null)
            return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0)
            return;

        // Uniform fit: the smaller ratio is used on both axes. For a 1080x1920 view and a
        // 2160x1920 image the ratios are 0.5 and 1, so both become 0.5 and the image occupies
        // 1080x960.
        mScaleX = viewWidth * 1f / mIntrinsicWidth;
        mScaleY = viewHeight * 1f / mIntrinsicHeight;
        mScaleX = Math.min(mScaleX, mScaleY);
        mScaleY = Math.min(mScaleX, mScaleY);

        // An image smaller than the view is never enlarged: both scales are capped at 1 and the
        // image is only centred.
        if (mScaleX > 1 || mScaleY > 1) {
            mScaleX = 1;
            mScaleY = 1;
        }

        // 计算Bitmap绘制时的偏移值，Bitmap按照centerInside的规则调整大小
        float dx = (viewWidth - mIntrinsicWidth * mScaleX) / 2f;
        // With the example above, dx = 0 and dy = (1920 - 960) / 2 = 480, so a box corner at
        // source (100, 200) lands at (50, 580).
        float dy = (viewHeight - mIntrinsicHeight * mScaleY) / 2f;

        // Blocks are painted in list order, so a later block covers an earlier one where they
        // overlap; findSelectPosition searches in reverse to match.
        for (int position = 0; position < mQuestionBlocks.size(); position++) {
            QuestionBlockBean block = mQuestionBlocks.get(position);
            if (block.isSelected())
                drawSelectContour(canvas, block, dx, dy);
            else
                drawUnselectContour(canvas, block, dx, dy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so hit testing happens once at touch start and the
        // rest of the gesture goes to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            findSelectPosition(mQuestionBlocks, x, y);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a touch point in view coordinates to one block and reports it. Offsets come from the
     * current size but scales from the last onDraw, and the edit button is tested before the block
     * body.
     */
    private void findSelectPosition(ArrayList<QuestionBlockBean> blocks, float x, float y) {
        if (blocks == null || blocks.size() == 0)
            return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0, dy = 0;
        if (viewWidth > 0)
            // 计算x方向的偏移值
            dx = (viewWidth - mIntrinsicWidth * mScaleX) / 2f;
        if (viewHeight > 0)
            // 计算y方向的偏移值
            dy = (viewHeight - mIntrinsicHeight * mScaleY) / 2f;
        // Searching from the end finds the block drawn on top first, so a tap on overlapping
        // blocks hits the visible one.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            QuestionBlockBean block = blocks.get(i);
            // 对图片的Bounding Box的坐标按方向缩放并计算偏移，得到在ImageView上实际显示的坐标
            float c0 = block.getBlockBbox()[0] * mScaleX + dx;
            float c1 = block.getBlockBbox()[1] * mScaleY + dy;
            float c2 = block.getBlockBbox()[2] * mScaleX + dx;
            float c3 = block.getBlockBbox()[3] * mScaleY + dy;

            // 计算编辑矩形的点击区域
            int editSize = mEditRectSize;
            int editMargin = mEditRectMargin;
            float extra = mEditHitExtra;
            // The drawn edit square, widened by extra on each side. With c2 = 300, c1 = 100, size
            // 20, margin 4 and extra 10, a tap counts for x in (266, 306) and y in (94, 134).
            if (x > c2 - editSize - editMargin - extra && x < c2 - editMargin + extra
                    && y > c1 + editMargin - extra && y < c1 + editSize + editMargin + extra) {
                if (mOnSelectListener != null)
                    mOnSelectListener.onEditSelect(i);
                // Returning here keeps a tap on the edit button from also toggling the block
                // beneath it.
                return;
            }

            if (x > c0 && x < c2 && y > c1 && y < c3) {
                if (mOnSelectListener == null)
                    return;
                // The view neither changes the selected flag nor redraws; the listener must update
                // the block and invalidate, for example through setBlocks, for the new state to
                // show.
                if (block.isSelected())
                    mOnSelectListener.onDeselect(i);
                else
                    mOnSelectListener.onSelect(i);
                return;
            }
        }
    }

    /**
     * Replaces the blocks and the source size used to scale them, then requests a redraw. The list
     * is held by reference, so later changes to it appear on the next draw.
     */
    public void setBlocks(ArrayList<QuestionBlockBean> blocks, int intrinsicWidth, int intrinsicHeight) {
        mIntrinsicWidth = intrinsicWidth;
        mIntrinsicHeight = intrinsicHeight;
        mQuestionBlocks = blocks;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    private void drawUnselectContour(Canvas canvas, QuestionBlockBean block, float w, float h) {
        float c0 = block.getBlockBbox()[0] * mScaleX + w;
        float c1 = block.getBlockBbox()[1] * mScaleY + h;
        float c2 = block.getBlockBbox()[2] * mScaleX + w;
        float c3 = block.getBlockBbox()[3] * mScaleY + h;

        canvas.drawRoundRect(c0, c1, c2, c3, RADIUS, RADIUS, mUnselectPaint);

        // 添加+号
        float centerX = c0 + (c2 - c0) / 2;
        float centerY = c1 + (c3 - c1) / 2;
        // The circle radius equals the icon width, so the circle is twice as wide as the plus icon
        // centred on it.
        float radius = mBitmapAdd.getWidth();
        mBitmapPaint.setColor(mAddColor);
        canvas.drawCircle(centerX, centerY, radius, mBitmapPaint);

        float left = centerX - mBitmapAdd.getWidth() / 2f;
        float top = centerY - mBitmapAdd.getHeight() / 2f;
        canvas.drawBitmap(mBitmapAdd, left, top, mBitmapPaint);

        // 添加编辑按钮
        int size = mEditRectSize;
        int margin = mEditRectMargin;
        // The same square the hit test in findSelectPosition checks, minus its extra margin, so
        // both must change together. With c2 = 300, c1 = 100, size 20 and margin 4 it spans 276 to
        // 296 across and 104 to 124 down.
        left = c2 - size - margin;
        top = c1 + margin;
        float right = c2 - margin;
        float bottom = c1 + size + margin;

        mBitmapPaint.setColor(mEditColor);
        canvas.drawRoundRect(left, top, right, bottom, mEditRectRadius, mEditRectRadius, mBitmapPaint);

        mBitmapPaint.setColor(Color.WHITE);
        canvas.drawBitmap(mBitmapEdit, left + ((float) mEditRectSize - mBitmapEdit.getWidth()) / 2, top + ((float) mEditRectSize - mBitmapEdit.getWidth()) / 2, mBitmapPaint);
    }

    /**
     * Fills the rectangle with a translucent tint and then outlines it, followed by a check icon
     * on a circle and the same edit button as drawUnselectContour.
     */
    private void drawSelectContour(Canvas canvas, QuestionBlockBean block, float w, float h) {
        float c0 = block.getBlockBbox()[0] * mScaleX + w;
        float c1 = block.getBlockBbox()[1] * mScaleY + h;
        float c2 = block.getBlockBbox()[2] * mScaleX + w;
        float c3 = block.getBlockBbox()[3] * mScaleY + h;

        canvas.drawRoundRect(c0, c1, c2, c3, RADIUS, RADIUS, mSelectPaint);
        canvas.drawRoundRect(c0, c1, c2, c3, RADIUS, RADIUS, mStrokePaint);

        // 添加勾号
        float centerX = c0 + (c2 - c0) / 2;
        float centerY = c1 + (c3 - c1) / 2;
        float radius = mBitmapCheck.getWidth();
        mBitmapPaint.setColor(mCheckColor);
        canvas.drawCircle(centerX, centerY, radius, mBitmapPaint);

        float left = centerX - mBitmapCheck.getWidth() / 2f;
        float top = centerY - mBitmapCheck.getHeight() / 2f;
        canvas.drawBitmap(mBitmapCheck, left, top, mBitmapPaint);

        // 添加编辑按钮
        int size = mEditRectSize;
        int margin = mEditRectMargin;
        left = c2 - size - margin;
        top = c1 + margin;
        float right = c2 - margin;
        float bottom = c1 + size + margin;

        mBitmapPaint.setColor(mEditColor);
        canvas.drawRoundRect(left, top, right, bottom, mEditRectRadius, mEditRectRadius, mBitmapPaint);

        mBitmapPaint.setColor(Color.WHITE);
        canvas.drawBitmap(mBitmapEdit, left + ((float) mEditRectSize - mBitmapEdit.getWidth()) / 2, top + ((float) mEditRectSize - mBitmapEdit.getWidth()) / 2, mBitmapPaint);
    }

    /**
     * Tap callbacks. Each position is the block's index in the list given to setBlocks, and the
     * body reports onSelect or onDeselect depending on the block's current flag.
     */
    public interface OnSelectListener {
        void onEditSelect(int position);
        void onSelect(int position);
        void onDeselect(int position);
    }
}
