/*
 * An image view that records finger strokes over its picture, replays them on screen, and can burn
 * them into the source image file. A touch-down starts a DrawPath that freezes the current mode
 * and width, moves add points to it while mPath shows a live preview, and touch-up pushes the
 * stroke onto mPathStack. onDraw replays every stored stroke with a white paint for erase strokes
 * or a black one otherwise, then draws the live preview on top. revert pops the newest stroke, and
 * save maps each stored point from view coordinates back into source-bitmap pixels before writing
 * a JPEG.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 在图片上绘图、擦除的View
 */
public class PaperEraseView extends AppCompatImageView {

    /**
     * 画笔尺寸
     */
    public static final int DRAW_SIZE1 = 5;
    public static final int DRAW_SIZE2 = 10;
    public static final int DRAW_SIZE3 = 15;
    public static final int DRAW_SIZE4 = 20;
    public static final int DRAW_SIZE5 = 25;
    public static final int DRAW_SIZE6 = 30;
    
    private String mSource;
    /**
     * Erase mode is the default, and the value is copied into each stroke at touch-down, so a mode
     * change affects only strokes begun later.
     */
    private boolean mIsErase = true;
    private int mStrokeWidth = DRAW_SIZE1;
    private Paint mBrushPaint;
    /**
     * Live preview of the current stroke, drawn with mBrushPaint; it is restarted on every
     * touch-down.
     */
    private Path mPath = new Path();
    /**
     * Scratch path shared by onDraw and save: it is rebuilt for one stroke at a time and reset
     * after drawing, so points never leak into the next stroke.
     */
    private Path mLinePath = new Path();
    /**
     * Finished strokes in the order they were drawn; replaying them in this order lets later
     * strokes paint over earlier ones.
     */
    private ArrayList<DrawPath> mPathStack = new ArrayList<DrawPath>();
    private DrawPath mDrawPath;
    private class Point {
        // x、y坐标值
        float x;
        float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
    /**
     * One stroke: its points in view coordinates plus the mode and width captured when it started.
     */
    private class DrawPath {
        ArrayList<Point> path = new ArrayList<Point>();
        boolean isErase;
        int strokeWidth;

        public DrawPath(boolean isErase, int strokeWidth) {
            this.isErase = isErase;
            this.strokeWidth = strokeWidth;
        }

        public void addPoint(float x, float y) {
            path.add(new Point(x, y));
        }
    }

    public PaperEraseView(Context context) {
        super(context);
        init(mStrokeWidth);
    }

    public PaperEraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(mStrokeWidth);
    }

    /**
     * At construction strokeWidth is DRAW_SIZE1, and the translucent blue set here matches the
     * erase branch of setEraseMode, the default mode.
     */
    private void init(int strokeWidth) {
        Log.e("wtf", "");
        mBrushPaint = new Paint();
        mBrushPaint.setColor(Color.parseColor("#548BE4"));
        mBrushPaint.setStyle(Paint.Style.STROKE);
        mBrushPaint.setStrokeWidth(strokeWidth);
        mBrushPaint.setAntiAlias(true);
        mBrushPaint.setAlpha(100);
    }

    /**
     * A fresh paint is built for every stroke on every replay, so a stroke's look depends only on
     * its stored mode and width.
     */
    private Paint initPaint(boolean isErase, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(isErase?Color.WHITE:Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        return paint;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a drawable nothing extra is painted, although strokes already in the stack are
        // kept.
        if(null == getDrawable()) return;        // 没图片不需要设置
        // 画笔栈
        for (int i = 0; i < mPathStack.size(); i++) {
            DrawPath drawPath = mPathStack.get(i);
            for (int j = 0; j < drawPath.path.size(); j++) {
                Point point = drawPath.path.get(j);
                // Each stroke begins with moveTo, so strokes are separate contours rather than one
                // joined line.
                if(j == 0) {
                    mLinePath.moveTo(point.x, point.y);
                } else {
                    mLinePath.lineTo(point.x, point.y);
                }
            }
            Paint paint = initPaint(drawPath.isErase, drawPath.strokeWidth);
            canvas.drawPath(mLinePath, paint);
            mLinePath.reset();
        }
        // In draw mode the preview survives touch-up, so the newest stroke is painted again on top
        // until the next touch-down or revert.
        canvas.drawPath(mPath, mBrushPaint);
    }

    /**
     * 记录每一笔的轨迹，抬起时将本次轨迹加入画笔栈
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mDrawPath = new DrawPath(mIsErase, mStrokeWidth);
            mDrawPath.addPoint(x, y);
            mPath.reset();
            mPath.moveTo(x, y);
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // mDrawPath is null only if a move arrives before any touch-down has been seen.
            if (mDrawPath != null) {
                mDrawPath.addPoint(x, y);
            }
            mPath.lineTo(x, y);
            invalidate();
        }
        // A tap with no moves still pushes a stroke holding a single point.
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(mDrawPath != null) {
                mPathStack.add(mDrawPath);
            }
            if(mIsErase) {        // 橡皮模式抬起后清除当前轨迹
                mPath.reset();
            }
            invalidate();
        }
        return true;
    }

    /**
     * 设置擦除模式、画笔大小
     * @param isErase
     * @param strokeWidth
     */
    public void setEraseMode(boolean isErase, int strokeWidth) {
        // Only the preview paint changes at once; stored strokes keep their own mode and width.
        mIsErase = isErase;
        mStrokeWidth = strokeWidth;
        mBrushPaint.setColor(isErase?Color.parseColor("#548BE4"):Color.BLACK);
        mBrushPaint.setAlpha(isErase?100:255);
        mBrushPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 撤销一次
     */
    public void revert() {
        // The preview is cleared even when the stack is empty and nothing is undone.
        mPath.reset();
        if(mPathStack.size() > 0) {
            mPathStack.remove(mPathStack.size() - 1);
            invalidate();
        }
    }

    /**
     * 将在屏幕上绘图的坐标转换为相对于图片本身的坐标，
     * 根据图片的尺寸，重新绘图并保存
     * @param src      原图的本地路径
     * @param dst      最终更改结果图像保存本地路径
     */
    public boolean save(String src, String dst) {
        // With no strokes there is nothing to burn in, so no file is read or written.
        if(mPathStack.size() == 0) return false;
        if(!TextUtils.isEmpty(src) && !TextUtils.isEmpty(dst)) {
            Bitmap srcBitmap = BitmapFactory.decodeFile(src);
            if(srcBitmap == null) {
                return false;
            }
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
            int curWidth = this.getWidth();
            int curHeight = this.getHeight();

            // Example: a 1080x1920 view and a 2160x2880 source give 0.5 and 0.667; 2880*0.5=1440
            // fits 1920, so both become 0.5, then dateX=0 and dateY=(1920-1440)/2=240.
            float widthScale = curWidth / (float)srcBitmap.getWidth();
            float heightScale = curHeight / (float)srcBitmap.getHeight();
            if(srcHeight * widthScale <= curHeight) {  // 宽度比高度较为契合，用宽度做缩放
                heightScale = widthScale;
            }
            if(srcWidth * heightScale <= curWidth) {
                widthScale = heightScale;
            }
            // Example: a 540x960 source in the same view gives scale 2 on both axes, which is
            // capped to 1, so dateX=(1080-540)/2=270.
            if(widthScale > 1 || heightScale > 1) {   // 原图比所给View小，直接显示
                widthScale = heightScale = 1;
            }

            float dateX = (curWidth - srcWidth * widthScale) / 2;
            float dateY = (curHeight - srcHeight * heightScale) / 2;

            // The decoded bitmap is drawn into a new mutable ARGB copy so strokes can be painted
            // onto it.
            Bitmap curBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(curBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);

            // 画笔栈
            for (int i = 0; i < mPathStack.size(); i++) {
                DrawPath drawPath = mPathStack.get(i);
                for (int j = 0; j < drawPath.path.size(); j++) {
                    Point point = drawPath.path.get(j);
                    // Undoes the centring offset and the scale; with the first example, a touch at
                    // (540, 960) maps to (1080, 1440), the source centre.
                    float dx = (point.x - dateX) / widthScale;
                    float dy = (point.y - dateY) / heightScale;
                    if(j == 0) {
                        mLinePath.moveTo(dx, dy);
                    } else {
                        mLinePath.lineTo(dx, dy);
                    }
                }
                // Stroke widths are applied as stored, not divided by the scale.
                Paint paint = initPaint(drawPath.isErase, drawPath.strokeWidth);
                canvas.drawPath(mLinePath, paint);
                mLinePath.reset();
            }

            File f = new File(dst);
            // Any existing file at dst is removed before the new image is written.
            if(f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(f);
                // Quality 80; the result of compress is returned, and an IOException yields false.
                boolean written = curBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
                return written;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // An empty source or destination path fails without touching any file.
            return false;
        }
    }
}
