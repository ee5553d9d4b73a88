package com.torrono.mobile.zjt.net.response;

/**
 * The login session. role is 1 for a student, 2 for a teacher and 3 for a parent. changeRole says
 * the account holds both teacher and parent identities, so it can switch between them.
 */
public class LoginBean {

    private String token;
    private String userId;
    private int role;
    private boolean isNew;// 新用户需先选择角色
    private String imToken;
    private boolean changeRole;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getImToken() {
        return imToken;
    }

    public boolean isChangeRole() {
        return changeRole;
    }

    public void setChangeRole(boolean changeRole) {
        this.changeRole = changeRole;
    }
}
