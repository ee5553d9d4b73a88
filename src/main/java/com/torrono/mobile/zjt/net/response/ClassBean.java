package com.torrono.mobile.zjt.net.response;

/**
 * One class of the logged-in teacher, from org/class/list.
 */
public class ClassBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
