package com.torrono.mobile.zjt.net.response;

/**
 * One subject's daily goal (challenge/get-daily-task-info): its session id, once made, and how many of its questions were answered right.
 */
public class DayStudyReportDailyTaskBean {

    private int questionCount;
    private int rightCount;
    private String level;
    private String id;

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
