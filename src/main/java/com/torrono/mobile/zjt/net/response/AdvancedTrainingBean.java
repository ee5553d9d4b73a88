/*
 * Holds one subject's advanced-training result: a subject id, a list of weak knowledge ids, and
 * two text fields for analysis and plan. It has only getters and setters, with no validation or
 * defaults.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class AdvancedTrainingBean {

    private String subjectId;
    private List<String> weakKnowledgeIds;
    private String analyseInfo;
    private String planInfo;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this bean; it
     * is null until set.
     */
    public List<String> getWeakKnowledgeIds() {
        return weakKnowledgeIds;
    }

    public void setWeakKnowledgeIds(List<String> weakKnowledgeIds) {
        this.weakKnowledgeIds = weakKnowledgeIds;
    }

    public String getAnalyseInfo() {
        return analyseInfo;
    }

    public void setAnalyseInfo(String analyseInfo) {
        this.analyseInfo = analyseInfo;
    }

    public String getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(String planInfo) {
        this.planInfo = planInfo;
    }
}
