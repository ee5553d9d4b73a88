/*
 * Request body for adding or updating a paper. Both constructors fill the grade, semester and
 * subject codes, the title, the estimated minutes, the save-wrong-questions flag and the page
 * list, and the second constructor also sets an id. App version, channel and platform are copied
 * from BaseConfig when the object is created and have no accessors.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.common.BaseConfig;

import java.util.List;

public class PapersAddRequest {

    /**
     * Stays null when the constructor without an id is used; there is no getter or setter for it.
     */
    private String id; //id
    /**
     * Field initialisers run before either constructor body, so these three fields always hold the
     * BaseConfig values read at construction.
     */
    private String appVersion = BaseConfig.VERSION_NAME;
    private String channel = BaseConfig.CHANNEL_CODE;
    private String platform = BaseConfig.PLATFORM;
    private int estimateMinutes; //估计时间
    private boolean isSaveWrongQuestion; //是否保存错题
    private String gradeCode; //年级码
    private String semesterCode; //学期码
    private String subjectCode; //科目码
    private String title; //试卷标题
    /**
     * The list reference is stored as passed, so later changes to the caller's list show up here.
     */
    private List<PaperRequestBean> pageList;

    public PapersAddRequest(int estimateMinutes, boolean isSaveWrongQuestion, String gradeCode, String semesterCode, String subjectCode, String title, List<PaperRequestBean> pageList) {
        this.estimateMinutes = estimateMinutes;
        this.isSaveWrongQuestion = isSaveWrongQuestion;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.subjectCode = subjectCode;
        this.title = title;
        this.pageList = pageList;
    }

    /**
     * Makes the same assignments as the first constructor and adds id. For example, id "p1" gives
     * an object identical to the first form except that id is "p1" instead of null.
     */
    public PapersAddRequest(String id, int estimateMinutes, boolean isSaveWrongQuestion, String gradeCode, String semesterCode, String subjectCode, String title, List<PaperRequestBean> pageList) {
        this.estimateMinutes = estimateMinutes;
        this.isSaveWrongQuestion = isSaveWrongQuestion;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.subjectCode = subjectCode;
        this.title = title;
        this.pageList = pageList;
        this.id = id;
    }

    public int getEstimateMinutes() {
        return estimateMinutes;
    }

    public void setEstimateMinutes(int estimateMinutes) {
        this.estimateMinutes = estimateMinutes;
    }

    public boolean isSaveWrongQuestion() {
        return isSaveWrongQuestion;
    }

    public void setSaveWrongQuestion(boolean saveWrongQuestion) {
        isSaveWrongQuestion = saveWrongQuestion;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PaperRequestBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<PaperRequestBean> pageList) {
        this.pageList = pageList;
    }
}
