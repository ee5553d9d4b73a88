package com.torrono.mobile.zjt.entity;

import java.util.List;

/**
 * A group notice, as listed by chat/notice/list, carried in a "notice" chat message and read by
 * chat/notice/detail for its confirm records. createTime and endTime are text ("yyyy-MM-dd
 * HH:mm:ss"); an empty endTime means no confirm deadline. confirm is whether the current user
 * confirmed it; messageRead whether its message was read.
 */
public class GroupNoticeBean {

    private String id;
    private String title;
    private String content;
    private String userName;
    private String createTime;
    private String endTime;
    private boolean needConfirm;
    private boolean confirm;
    private boolean messageRead;
    private List<NoticeConfirmRecord> records;

    public String getId() {
        return id;
    }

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

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isMessageRead() {
        return messageRead;
    }

    public void setMessageRead(boolean messageRead) {
        this.messageRead = messageRead;
    }

    public List<NoticeConfirmRecord> getRecords() {
        return records;
    }

    /**
     * One student of the notice's groups and whether they confirmed it.
     */
    public static class NoticeConfirmRecord {

        private String studentName;
        private String headUrl;
        private boolean acknowledge;

        public String getStudentName() {
            return studentName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public boolean isAcknowledge() {
            return acknowledge;
        }
    }
}
