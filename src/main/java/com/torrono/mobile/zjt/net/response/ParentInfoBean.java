/*
 * Holds the account's own profile as parsed from the reply. Every field but userId has a setter,
 * so the app can change the held copy after an edit.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * The logged-in account's own profile, from user/getUserInfo. For a teacher, gradeId and
 * subjectId are the grade and subject taught.
 */
public class ParentInfoBean {

    /**
     * This is the only field with no setter. It identifies the account and stays as parsed.
     */
    private String userId;
    private String phone;
    private String headUrl;
    private String nickname;
    private String realName;
    /**
     * This is a code, not a display name, and it is kept as text like the other ids here.
     */
    private String gradeId;
    private String school;
    private String subjectId;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
