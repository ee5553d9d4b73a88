package com.torrono.mobile.zjt.entity;

/**
 * One chosen textbook as sent to stu/studyinfo/batch-save (a JSON array of these).
 */
public class SaveTextbookParamBean {

    private String bookId;
    private String gradeId;
    private String subjectId;
    private String versionId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
