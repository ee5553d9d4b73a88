package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * One student's entry in a check-in: who submitted, when (addTime, shown as text), what they wrote
 * and the urls of the files they sent. totalCount is the student's running number of check-ins.
 */
public class CheckInRankBean {

    private String id;
    private String studentId;
    private String studentName;
    private String headUrl;
    private String addTime;
    private String content;
    private List<String> files;
    private int totalCount;

    public String getId() {
        return id;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getFiles() {
        return files;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
