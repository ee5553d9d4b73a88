package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * One page of a list reply (group files, album photos, notices). dataList is null when the reply
 * has none.
 */
public class PagingDataBean<T> {

    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }
}
