package com.torrono.mobile.zjt.net.response;

/**
 * Per-category counterpart to the totals in AnalysisBean. bankRightRate is a whole percentage and
 * userCount the number of students involved; both read 0 when not sent.
 */
public class CategoryAnalysisBean {

    private String categoryName;
    private int bankRightRate;
    private int userCount;

    public String getCategoryName() {
        return categoryName;
    }

    public int getBankRightRate() {
        return bankRightRate;
    }

    public int getUserCount() {
        return userCount;
    }
}
