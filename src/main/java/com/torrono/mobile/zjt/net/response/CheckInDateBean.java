/*
 * Describes one date's check-in state: whether it is checked in, whether a check-in is needed, the
 * date string, and a selected flag.
 */
package com.torrono.mobile.zjt.net.response;

public class CheckInDateBean {

    /**
     * The fields isCheckIn and isSelected are exposed as isCheckIn()/setCheckIn and
     * isSelected()/setSelected, so their bean property names drop the "is".
     */
    private boolean isCheckIn;
    private boolean needCheckIn;
    private String statDate;
    private boolean isSelected;

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public boolean isNeedCheckIn() {
        return needCheckIn;
    }

    public void setNeedCheckIn(boolean needCheckIn) {
        this.needCheckIn = needCheckIn;
    }

    public String getStatDate() {
        return statDate;
    }

    public void setStatDate(String statDate) {
        this.statDate = statDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
