package com.torrono.mobile.zjt.net.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub-chapter shown on the lesson-video screen with the videos found for it.
 */
public class ChapterResourceBean {

    private final String title;
    private final String value;
    private final List<ResourceBean> dataList = new ArrayList<>();

    public ChapterResourceBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public List<ResourceBean> getDataList() {
        return dataList;
    }
}
