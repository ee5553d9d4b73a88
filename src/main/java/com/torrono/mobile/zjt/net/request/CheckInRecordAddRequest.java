package com.torrono.mobile.zjt.net.request;

/**
 * Body of chat/check-in/add-record: one student's work for a check-in task. files are the
 * uploaded urls; content is the optional note.
 */
public class CheckInRecordAddRequest {

    private String checkInId;
    private String content;
    private String studentId;
    private String[] files;

    public void setCheckInId(String checkInId) {
        this.checkInId = checkInId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }
}
