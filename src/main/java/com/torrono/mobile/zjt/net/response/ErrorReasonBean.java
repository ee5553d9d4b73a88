package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * One reason for wrong answers of a subject (student/challenge-center/error-reason-analysis-positioning): how many and what share of the wrong answers it explains, a suggestion, and the knowledge points it touched.
 */
public class ErrorReasonBean {

    private String errorReason;
    private int errorCount;
    private int proportion;
    private String suggestion;
    private List<String> knowledgeIds;

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public List<String> getKnowledgeIds() {
        return knowledgeIds;
    }

    public void setKnowledgeIds(List<String> knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }
}
