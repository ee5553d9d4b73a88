package com.torrono.mobile.zjt.net.request;

/**
 * Body of chat/check-in/add. type is how work is handed in (2 video, 3 pictures, 4 audio, 5
 * document); termType is the repeat (1 once, 2 daily, 3 weekdays, 4 weekly, 5 monthly) and
 * termConfig, for weekly and monthly only, one digit per day ("1" = on): 7 for the week, 31 for
 * the month. startTime and endTime are "yyyy-MM-dd HH:mm:ss". files are uploaded urls, classId
 * the target group ids.
 */
public class CheckInCreateRequest {

    private String title;
    private String content;
    private String supplement;
    private int type;
    private int termType;
    private String termConfig;
    private String startTime;
    private String endTime;
    private String[] files;
    private String[] classId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTermType(int termType) {
        this.termType = termType;
    }

    public void setTermConfig(String termConfig) {
        this.termConfig = termConfig;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setClassId(String[] classId) {
        this.classId = classId;
    }
}
