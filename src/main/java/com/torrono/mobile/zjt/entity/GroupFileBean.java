package com.torrono.mobile.zjt.entity;

/**
 * One file of a group's files (chat/file/list). addTime is "yyyy-MM-dd HH:mm:ss"; selected is the
 * list's own selection state.
 */
public class GroupFileBean {

    private String id;
    private String fileName;
    private String fileUrl;
    private long fileSize;
    private String userName;
    private String addTime;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddTime() {
        return addTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
