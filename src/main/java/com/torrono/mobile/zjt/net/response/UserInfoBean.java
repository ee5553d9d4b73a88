/*
 * Holds a student profile as mutable fields, each with a getter and a setter, so the app can fill
 * or edit one in place.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * A student's profile. gradeId and semester are codes from the grade and semester lists. select
 * is a view flag for student lists, not sent by the server.
 */
public class UserInfoBean {

    /**
     * Unlike ParentInfoBean, this userId has a setter too, so an instance can be built by hand.
     */
    private String userId;
    private String nickname;
    private String realName;
    private String headUrl;
    private String gradeId;
    /**
     * The semester is a code kept as text, not a display name.
     */
    private String semester;
    private String school;
    /**
     * This starts false on every parsed instance. The app sets it to mark the chosen student, and
     * it belongs to this object only, so two copies of one student can differ.
     */
    private boolean select;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
