package com.torrono.mobile.zjt.net.request;

/**
 * Body of note/list. A filter left null is left out of the JSON, so the list is not narrowed by
 * it.
 */
public class MyNoteRequest {
    private String subjectCode;
    private String gradeCode;
    private String semesterCode;
    private int pageNumber;
    private int pageSize;

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
