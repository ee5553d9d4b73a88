package com.torrono.mobile.zjt.entity;

/**
 * How many items of a list are checked, out of how many, posted by the list adapters
 * ("wrongQuesCheckedCountChange", "paperCheckedCountChange", "noteCheckedCountChange") so the
 * screen can update its counts and its check-all state.
 */
public class MsgCheckCountBean {

    private int checkedCount;
    private int totalCount;

    public MsgCheckCountBean(int checkedCount, int totalCount) {
        this.checkedCount = checkedCount;
        this.totalCount = totalCount;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
