/*
 * Wraps a list of HomeworkBean items; the getter returns the stored list, which is null until set.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class HomeworkAnswerBean {

    private List<HomeworkBean> items;

    public List<HomeworkBean> getItems() {
        return items;
    }

    public void setItems(List<HomeworkBean> items) {
        this.items = items;
    }
}
