package com.torrono.mobile.zjt.net.response;

/**
 * Wrong-answer count for one question type of a subject. questionType is 1 to 7, named by
 * BusinessHelper.getQuestionTypeName.
 */
public class ErrorQuestionTypeStatisticsBean {

    private int questionType;
    private int errorCount;

    public int getQuestionType() {
        return questionType;
    }

    public int getErrorCount() {
        return errorCount;
    }
}
