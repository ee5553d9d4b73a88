/*
 * Carries three int counters named all, checkin and notice. all is stored, not summed from the
 * other two, and each reads 0 when unset.
 */
package com.torrono.mobile.zjt.net.response;

public class CheckNewMessageResponse {

    private int all;
    private int checkin;
    private int notice;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }
}
