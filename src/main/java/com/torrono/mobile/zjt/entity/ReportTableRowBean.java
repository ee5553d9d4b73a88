/*
 * Holds one row of a weekly report table: a subject name, a colour int and the text for five week
 * columns, addressed as weeks 1 to 5.
 */
package com.torrono.mobile.zjt.entity;

public class ReportTableRowBean {
    private String subjectName;
    private int color;

    /**
     * Index 0 holds week 1, and every cell starts as "-". Week numbers outside 1 to 5 are ignored
     * when setting and read back as "-", so setWeekValue(6, "x") changes nothing.
     */
    private String[] weekValues = {"-", "-", "-", "-", "-"};

    public ReportTableRowBean(String subjectName, int color) {
        this.subjectName = subjectName;
        this.color = color;
    }


    public void setWeekValue(int weekIndex, String weekValue) {
        if (weekIndex >= 1 && weekIndex <= 5) {
            weekValues[weekIndex - 1] = weekValue;
        }
    }


    public String getSubjectName() {
        return subjectName;
    }

    public int getColor() {
        return color;
    }

    public String getWeekValue(int weekIndex) {
        if (weekIndex >= 1 && weekIndex <= 5) {
            return weekValues[weekIndex - 1];
        }
        return "-";
    }
}
