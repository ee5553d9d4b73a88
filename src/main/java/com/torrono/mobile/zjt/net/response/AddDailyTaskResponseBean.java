package com.torrono.mobile.zjt.net.response;

/**
 * The practice session made for a daily goal (challenge/add-daily).
 */
public class AddDailyTaskResponseBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
