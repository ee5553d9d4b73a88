package com.torrono.mobile.zjt.entity;

/**
 * One image in a group's album. addTime is "yyyy-MM-dd HH:mm:ss", which the album groups by.
 */
public class GroupAlbumBean {

    private String id;
    private String fileUrl;
    private String addTime;

    public String getId() {
        return id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getAddTime() {
        return addTime;
    }
}
