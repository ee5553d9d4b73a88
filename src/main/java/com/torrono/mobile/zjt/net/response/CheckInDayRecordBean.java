/*
 * Summarises one date's check-ins: a finish count against a total count, plus a ranking list of
 * CheckInRankBean entries. The counts are stored as given, not derived from the list.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class CheckInDayRecordBean {
    private int finishCount;
    private List<CheckInRankBean> rankList;
    private String statDate;
    private int totalCount;

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    /**
     * Returns the stored list, not a copy; it is null until set.
     */
    public List<CheckInRankBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<CheckInRankBean> rankList) {
        this.rankList = rankList;
    }

    public String getStatDate() {
        return statDate;
    }

    public void setStatDate(String statDate) {
        this.statDate = statDate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
