package com.torrono.mobile.zjt.net.response;

/**
 * One saved homework correction. detail is the corrected question list as a JSON array text of
 * HomeworkBean; status 1 marks a finished record. selected is set by the app in edit mode.
 */
public class HomeworkRecordBean {

    private String id;
    private String detail;
    private String imageUrl;
    private int status;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
