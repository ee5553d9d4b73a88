/*
 * Holds one textbook as parsed from the reply, read-only, with a display name beside most of its
 * ids.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * A textbook: one edition (version) of one book for a grade and subject.
 */
public class TextbookBean {

    private String bookId;
    private String bookName;
    /**
     * This identifies the edition. The publisher name beside it is only for display.
     */
    private String versionId;
    private String versionName;// 出版社版本
    private String gradeId;
    private String subjectId;
    /**
     * This is the display name for subjectId. gradeId has no name field here.
     */
    private String subjectName;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
