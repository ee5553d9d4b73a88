package com.torrono.mobile.zjt.net.response;

/**
 * A group's invite (chat/support/invite-qrcode); the QR code holds inviteCode.
 */
public class GroupInviteBean {

    private String inviteCode;
    private String endTime;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getEndTime() {
        return endTime;
    }
}
