package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * One page of a list reply (wrong questions, papers, notes). dataList is null when the reply has
 * none.
 */
public class BaseListBean<T> {

    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }
}
