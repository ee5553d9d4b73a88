/*
 * Holds the KeyValueBean selections for grade, semester, learning status and subject, so that a
 * change of classification can be passed around as one object. Each constructor fills only the
 * values it takes and leaves the rest null until a setter runs, so readers must handle a null
 * subject or learn status.
 */
package com.torrono.mobile.zjt.entity;

import com.torrono.mobile.zjt.net.response.KeyValueBean;

public class ClassifyChangeBean {

    private KeyValueBean curGrade;
    private KeyValueBean curSemester;
    private KeyValueBean curLearnStatus;
    // 科目
    public KeyValueBean subjectBean;

    /**
     * Leaves both curLearnStatus and subjectBean null.
     */
    public ClassifyChangeBean(KeyValueBean curGrade, KeyValueBean curSemester) {
        this.curGrade = curGrade;
        this.curSemester = curSemester;
    }

    /**
     * Leaves subjectBean null.
     */
    public ClassifyChangeBean(KeyValueBean curGrade, KeyValueBean curSemester, KeyValueBean curLearnStatus) {
        this.curGrade = curGrade;
        this.curSemester = curSemester;
        this.curLearnStatus = curLearnStatus;
    }

    /**
     * Takes the subject first, ahead of grade, semester and learn status, which is a different
     * argument order from the other two constructors.
     */
    public ClassifyChangeBean( KeyValueBean subjectBean ,KeyValueBean curGrade, KeyValueBean curSemester,
            KeyValueBean curLearnStatus) {
        this.subjectBean = subjectBean;
        this.curGrade = curGrade;
        this.curSemester = curSemester;
        this.curLearnStatus = curLearnStatus;
    }

    public KeyValueBean getSubjectBean() {
        return subjectBean;
    }

    public void setSubjectBean(KeyValueBean subjectBean) {
        this.subjectBean = subjectBean;
    }

    public KeyValueBean getCurGrade() {
        return curGrade;
    }

    public void setCurGrade(KeyValueBean curGrade) {
        this.curGrade = curGrade;
    }

    public KeyValueBean getCurSemester() {
        return curSemester;
    }

    public void setCurSemester(KeyValueBean curSemester) {
        this.curSemester = curSemester;
    }

    public KeyValueBean getCurLearnStatus() {
        return curLearnStatus;
    }

    public void setCurLearnStatus(KeyValueBean curLearnStatus) {
        this.curLearnStatus = curLearnStatus;
    }
}
