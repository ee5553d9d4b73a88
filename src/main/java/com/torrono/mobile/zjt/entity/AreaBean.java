package com.torrono.mobile.zjt.entity;

/**
 * A province, city or district of ssg/region/list-children; pickers show its name.
 */
public class AreaBean {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
