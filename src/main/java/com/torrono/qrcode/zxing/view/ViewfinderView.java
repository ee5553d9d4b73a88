/*
 * Draws the scanner overlay on the camera preview around CameraManager.getFramingRect. Each onDraw
 * paints the dimming mask, the corner marks, the sweep line at mLineOffset and the hint text. It
 * then moves the line on and schedules the next redraw of the frame area, so the animation keeps
 * itself running once a CameraManager is set.
 */
package com.torrono.qrcode.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torrono.qrcode.zxing.camera.CameraManager;

/**
 * Laid over the camera preview: dims everything outside the scan frame, marks the frame's
 * corners, sweeps a line down the frame and shows a hint below it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    /**
     * ARGB colours: the mask is black at half alpha so the preview shows through, and the line is
     * the corner colour made slightly transparent.
     */
    private static final int MASK_COLOR = 0x80000000;
    private static final int CORNER_COLOR = 0xFF1E90FF;
    private static final int LINE_COLOR = 0xCC1E90FF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; it scales the corner sizes, line step, line height and text size.
     */
    private final float mDensity;
    private CameraManager mCameraManager;
    private String mText;
    /** Offset of the sweeping line from the frame's top. */
    private int mLineOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    /** The hint shown below the frame. */
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /** Redraws the frame, e.g. when scanning (re)starts. */
    public void drawViewfinder() {
        mLineOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a CameraManager nothing is drawn and no redraw is scheduled. The animation only
        // begins at the next invalidate after setCameraManager, for example from drawViewfinder or
        // setText.
        if (mCameraManager == null) {
            return;
        }
        Rect frame = mCameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        // Four rectangles cover the areas above, left of, right of and below the frame, leaving
        // the frame itself undimmed.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        // At density 3 the corners are 12 px thick and 60 px long; each is two overlapping bars
        // forming an L.
        int thick = Math.round(4 * mDensity);
        int len = Math.round(20 * mDensity);
        mPaint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, mPaint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, mPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, mPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, mPaint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, mPaint);

        int lineY = frame.top + thick + mLineOffset;
        mPaint.setColor(LINE_COLOR);
        canvas.drawRect(frame.left + thick, lineY, frame.right - thick, lineY + Math.round(2 * mDensity), mPaint);
        // The line moves 3 dp per frame and goes back to the top once it would reach the bottom
        // corner band. For example, a 675 px frame at density 3 leaves 651 px between the bands,
        // and at 9 px per step the line wraps after 73 steps, about 1.5 s at 20 ms each.
        mLineOffset += Math.round(3 * mDensity);
        if (frame.top + thick + mLineOffset >= frame.bottom - thick) {
            mLineOffset = 0;
        }

        if (mText != null) {
            mPaint.setColor(TEXT_COLOR);
            mPaint.setTextSize(14 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Centred on the view's width, with its baseline 30 dp below the frame.
            canvas.drawText(mText, width / 2f, frame.bottom + 30 * mDensity, mPaint);
        }

        // Only the frame changes between sweeps.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
