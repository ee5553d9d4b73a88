package com.torrono.mobile.zjt.entity;

import java.util.List;

/**
 * A group notice as chat/notice/detail returns it for the detail page: acknowledgeCount of
 * studentCount students confirmed it, files are image urls. createTime and endTime are text
 * ("yyyy-MM-dd HH:mm:ss"); an empty endTime means no confirm deadline. confirm is whether the
 * current user confirmed it; messageRead whether its message was read.
 */
public class GroupNoticeDetailBean {

    private String title;
    private String content;
    private String userName;
    private String createTime;
    private String endTime;
    private boolean needConfirm;
    private boolean confirm;
    private int acknowledgeCount;
    private int studentCount;
    private List<String> files;
    private boolean messageRead;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public int getAcknowledgeCount() {
        return acknowledgeCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public List<String> getFiles() {
        return files;
    }

    public boolean isMessageRead() {
        return messageRead;
    }

    public void setMessageRead(boolean messageRead) {
        this.messageRead = messageRead;
    }
}
