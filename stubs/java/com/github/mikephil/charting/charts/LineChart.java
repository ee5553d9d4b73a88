// Stand-in for MPAndroidChart (com.github.mikephil.charting): a plain view drawing its data as lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each line of its data as straight segments between its points, with a dot on each, in
 * the range of the x axis and the left y axis (taken from the data where not set), plus the left
 * axis' grid lines and the x axis' labels under the chart when they are on. Touch, drag and zoom
 * settings are kept and do nothing.
 */
public class LineChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * This stub never draws the right axis, while MPAndroidChart draws it unless it is switched
     * off.
     */
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private float mExtraBottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** Extra space (dp) around the drawing; only the bottom is used here. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraBottom = bottom;
    }

    public void setData(LineData data) {
        mData = data;
        // This stub redraws at once, while in MPAndroidChart setData alone does not refresh the
        // view until invalidate() is called.
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart writes its no-data text.
        if (mData == null || mData.getDataSetCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float[] range = range();
        float labelHeight = mXAxis.isDrawLabelsEnabled() ? 16 * density : 0;
        float left = 8 * density;
        float top = 8 * density;
        float width = getWidth() - 2 * left;
        float height = getHeight() - top - labelHeight - mExtraBottom * density;
        float xSpan = Math.max(range[1] - range[0], 1e-3f);
        float ySpan = Math.max(range[3] - range[2], 1e-3f);

        if (mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setStrokeWidth(1);
            mPaint.setColor(0xFFE5E7EB);
            int lines = Math.max(mAxisLeft.getLabelCount() - 1, 1);
            for (int i = 0; i <= lines; i++) {
                float y = top + height * i / lines;
                canvas.drawLine(left, y, left + width, y, mPaint);
            }
        }
        if (mXAxis.isDrawLabelsEnabled() && mXAxis.getValueFormatter() != null) {
            mPaint.setColor(0xFF999999);
            mPaint.setTextSize(12 * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Here labels fall on every whole x in range, ignoring label count and granularity,
            // unlike MPAndroidChart.
            for (int x = (int) Math.ceil(range[0]); x <= range[1]; x++) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x),
                        left + width * (x - range[0]) / xSpan, top + height + labelHeight, mPaint);
            }
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            float lastX = 0;
            float lastY = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float x = left + width * (entry.getX() - range[0]) / xSpan;
                float y = top + height * (1 - (entry.getY() - range[2]) / ySpan);
                if (j > 0) {
                    mPaint.setColor(set.getColor());
                    mPaint.setStrokeWidth(set.getLineWidth() * density);
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                mPaint.setColor(set.getCircleColor());
                // Here the radius is halved, so 4 dp gives a dot 4 dp across, while MPAndroidChart
                // draws it as the full radius.
                canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }

    /** xMin, xMax, yMin, yMax: the axes' settings, else the data's extent. */
    private float[] range() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        return new float[]{
                or(mXAxis.getAxisMinimumOrNull(), xMin), or(mXAxis.getAxisMaximumOrNull(), xMax),
                or(mAxisLeft.getAxisMinimumOrNull(), yMin), or(mAxisLeft.getAxisMaximumOrNull(), yMax)};
    }

    private static float or(Float value, float fallback) {
        return value == null ? fallback : value;
    }
}
