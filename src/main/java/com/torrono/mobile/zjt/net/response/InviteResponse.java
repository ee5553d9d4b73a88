package com.torrono.mobile.zjt.net.response;

/**
 * A family invite from user/family-qrcode: the code shown and put in the QR image, and when it was
 * made.
 */
public class InviteResponse {

    private String inviteCode;
    private String inviteTime;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteTime() {
        return inviteTime;
    }
}
