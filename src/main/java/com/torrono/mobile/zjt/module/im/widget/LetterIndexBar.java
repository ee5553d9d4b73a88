/*
 * Draws a vertical column of letters centred in the view and turns vertical touch positions into
 * letter selections. setLetters replaces the list and clears the highlight. onDraw lays the
 * letters out in fixed-height rows and records where the first row starts. dispatchTouchEvent uses
 * that start to map a touch's y to a row index. Moving onto a new valid row highlights it and
 * reports its letter to the listener, while lifting or cancelling clears the highlight and reports
 * the release.
 */
package com.torrono.mobile.zjt.module.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrono.mobile.zjt.module.im.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 *  字母索引条
 */
public class LetterIndexBar extends View {

    /**
     * Holds its own copy of the elements passed to setLetters, so later edits to the caller's list
     * show only after another setLetters call.
     */
    private List<String> letters = new ArrayList<>();
    private Paint paint = new Paint();
    private OnLetterChangeListener listener;

    /**
     * Index of the highlighted letter; -1 means none. setLetters, ACTION_UP and ACTION_CANCEL reset it.
     */
    private int choose = -1;
    private int itemHeight = Common.dp2px(24.0F); // 每个字母占用的高度
    /**
     * Written by every onDraw and read by dispatchTouchEvent, so touch mapping follows the most
     * recently drawn layout.
     */
    private int offsetTop = 0;

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        this.choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        int height = getHeight();
        // Rows are centred vertically, e.g. height 600 with itemHeight 48 and 5 letters gives
        // offsetTop (600 - 240) / 2 = 180; when the rows are taller than the view, the offset goes
        // negative and the column overflows both edges equally.
        int width = getWidth();

        // 计算字母绘制的起始位置
        offsetTop = (height - itemHeight * letters.size()) / 2;

        for (int i = 0; i < letters.size(); i++) {
            // The paint is reset after each letter, so every property is set again on each pass
            // and the highlight colour never carries over to the next letter.
            paint.setColor(Color.parseColor("#999999"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Common.dp2px(12.0F));
            if (i == choose) {
                paint.setColor(Color.parseColor("#7C4DFF"));
                paint.setFakeBoldText(true);
            }

            // 计算每个字母的x坐标
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;

            // 计算每个字母的y坐标，即baseline
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text box in a row: top is negative and bottom positive, e.g. top -12 and
            // bottom 4 in a 48 px row give (48 - 4 - 12) / 2 + 12 = 28 from the row's top.
            float baseline = (itemHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            float yPos = offsetTop + itemHeight * i + baseline;

            canvas.drawText(letters.get(i), xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        final float y = event.getY();
        final int oldChoose = choose;
        // floor keeps touches above the first row negative instead of rounding them to 0, e.g.
        // offsetTop 180 and itemHeight 48 give row 1 for y 230 and row -1 for y 170.
        int c = (int) Math.floor((y - offsetTop) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterReleased();
                }
                break;

            // Down and move events land here; only a different, in-range row updates the highlight
            // and fires onLetterChange, so sliding within one row or outside the column fires
            // nothing.
            default:
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.size()) {
                        if (listener != null) {
                            listener.onLetterChange(letters.get(c));
                        }
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event while letters exist keeps the rest of the gesture coming to this
        // view; with no letters, returning false lets touches pass through.
        return true;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangeListener {
        /**
         * 对应字母改变的回调
         */
        void onLetterChange(String letter);

        /**
         * 释放字母回调
         */
        void onLetterReleased();
    }
}
