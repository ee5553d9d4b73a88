// Stand-in for MPAndroidChart (com.github.mikephil.charting): the points of one line and how it is drawn.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A line: its points in the order given, its label, colour and width; the line chart draws the
 * points joined by straight segments, each with a dot of the circle colour.
 */
public class LineDataSet {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = 0xFF8CEAFF;
    private int mCircleColor = 0xFF8CEAFF;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    /** Dots are drawn solid here. */
    public void setDrawCircleHole(boolean enabled) {
    }

    /** Values are not written on the chart here. */
    public void setDrawValues(boolean enabled) {
    }

    /** Lines are drawn straight here, whatever the mode. */
    public void setMode(Mode mode) {
    }

    /** Nothing is highlighted here. */
    public void setHighlightEnabled(boolean enabled) {
    }
}
