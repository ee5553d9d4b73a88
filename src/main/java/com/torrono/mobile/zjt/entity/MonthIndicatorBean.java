package com.torrono.mobile.zjt.entity;

/**
 * One figure of the monthly report's indicators: a title, its value and its unit.
 */
public class MonthIndicatorBean {

    private final String title;
    private final String value;
    private final String unit;

    public MonthIndicatorBean(String title, String value, String unit) {
        this.title = title;
        this.value = value;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
