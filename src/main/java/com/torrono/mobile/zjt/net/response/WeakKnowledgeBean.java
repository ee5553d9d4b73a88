/*
 * Holds one weak knowledge point of a subject: how often it was answered wrong and two analysis
 * texts. Every field has a getter and a setter.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * A weak knowledge point of a subject (student/challenge-center/statistic-weak-knowledge); wrongProportion is 0 to 100.
 */
public class WeakKnowledgeBean {

    private String knowledgeId;
    private String knowledgeName;
    private String subjectId;
    /**
     * This is a whole-number percentage, e.g. 35 shows as 35%. An int cannot hold a fraction, and
     * a missing value reads as 0.
     */
    private int wrongProportion;
    /**
     * There are two separate texts: one analyses the knowledge point itself, the other the reasons
     * for the wrong answers.
     */
    private String knowledgeAnalysis;
    private String errorReasonAnalysis;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getWrongProportion() {
        return wrongProportion;
    }

    public void setWrongProportion(int wrongProportion) {
        this.wrongProportion = wrongProportion;
    }

    public String getKnowledgeAnalysis() {
        return knowledgeAnalysis;
    }

    public void setKnowledgeAnalysis(String knowledgeAnalysis) {
        this.knowledgeAnalysis = knowledgeAnalysis;
    }

    public String getErrorReasonAnalysis() {
        return errorReasonAnalysis;
    }

    public void setErrorReasonAnalysis(String errorReasonAnalysis) {
        this.errorReasonAnalysis = errorReasonAnalysis;
    }
}
