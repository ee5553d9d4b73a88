// Stand-in for MPAndroidChart (com.github.mikephil.charting): an axis: its range, labels and grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis. A minimum or maximum not set is taken from the data.
 */
public abstract class AxisBase extends ComponentBase {

    protected Float mAxisMinimum;
    protected Float mAxisMaximum;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public Float getAxisMinimumOrNull() {
        return mAxisMinimum;
    }

    public Float getAxisMaximumOrNull() {
        return mAxisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /**
     * This stub draws no axis line, whatever is set here.
     */
    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /**
     * This stub stores granularity but never uses it, while MPAndroidChart uses it as the least
     * step between labels.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** Grid lines are drawn solid here. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
