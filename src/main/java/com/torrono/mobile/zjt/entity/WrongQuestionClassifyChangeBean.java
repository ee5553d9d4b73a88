package com.torrono.mobile.zjt.entity;

/**
 * Posted on "wrongQuestionClassifyChange" when a wrong question is moved to another subject,
 * grade or semester; carries the new codes.
 */
public class WrongQuestionClassifyChangeBean {

    private String subjectCode;
    private String gradeCode;
    private String semesterCode;

    public WrongQuestionClassifyChangeBean(String subjectCode, String gradeCode, String semesterCode) {
        this.subjectCode = subjectCode;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }
}
