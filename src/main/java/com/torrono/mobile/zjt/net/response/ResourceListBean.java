/*
 * Pairs a list of lesson videos with a total count from the server; both can also be set by app
 * code.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * The lesson videos of a set of chapters (content/resource/list).
 */
public class ResourceListBean {

    private List<ResourceBean> dataList;
    /**
     * This count is kept apart from dataList, and nothing here makes it equal to dataList.size().
     */
    private int totalCount;

    public List<ResourceBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ResourceBean> dataList) {
        this.dataList = dataList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
