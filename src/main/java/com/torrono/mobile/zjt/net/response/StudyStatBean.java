/*
 * Immutable value for one subject's statistic: a name, a count measured against a maximum, a unit
 * string and an int color, all fixed by the constructor with no setters.
 */
package com.torrono.mobile.zjt.net.response;

public class StudyStatBean {

    private String subjectName;
    private int count;
    private int maxCount;
    private String unit;
    private int color;

    /**
     * Color comes before unit here, unlike the field order. Nothing checks that count stays within
     * maxCount or that either is non-negative.
     */
    public StudyStatBean(String subjectName, int count, int maxCount, int color, String unit) {
        this.subjectName = subjectName;
        this.count = count;
        this.maxCount = maxCount;
        this.color = color;
        this.unit = unit;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getCount() {
        return count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getColor() {
        return color;
    }

    public String getUnit() {return unit;}
}
