package com.torrono.mobile.zjt.net.response;

/**
 * The page of check-in tasks returned by chat/check-in/list: current is this page's number and
 * pageCount the number of pages.
 */
public class CheckInHistoryBean extends PagingDataBean<CheckInBean> {

    private int pageCount;
    private int current;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrent() {
        return current;
    }
}
