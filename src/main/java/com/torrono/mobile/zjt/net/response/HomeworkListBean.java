package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * The page of homework records returned by student/correct-homework/list. dataList is null when
 * the reply has none.
 */
public class HomeworkListBean {

    private List<HomeworkRecordBean> dataList;

    public List<HomeworkRecordBean> getDataList() {
        return dataList;
    }
}
