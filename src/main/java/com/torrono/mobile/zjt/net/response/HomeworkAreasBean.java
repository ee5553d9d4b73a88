package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * Areas found on a homework photo by student/correct-homework/divide-area: the record id, the
 * uploaded image and its question areas. After correcting, the same bean with the corrected items
 * is posted back to student/correct-homework/add-log.
 */
public class HomeworkAreasBean {

    private String id;
    private String imageUrl;
    private List<HomeworkBean> items;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<HomeworkBean> getItems() {
        return items;
    }

    public void setItems(List<HomeworkBean> items) {
        this.items = items;
    }
}
