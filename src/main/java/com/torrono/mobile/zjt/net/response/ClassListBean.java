package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * The page of classes returned by org/class/list. dataList is null when the reply has none.
 */
public class ClassListBean {

    private List<ClassBean> dataList;

    public List<ClassBean> getDataList() {
        return dataList;
    }
}
