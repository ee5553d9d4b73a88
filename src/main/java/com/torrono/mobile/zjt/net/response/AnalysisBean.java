/*
 * Holds an analysis result: whole-number counts and rates for wrong, difficult and bank questions,
 * their change values, and breakdown lists per category and per knowledge point. Each field is set
 * and read on its own, and nothing here computes one value from another.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class AnalysisBean {

    /**
     * Per-category breakdown; it is null until set, and the getter hands out this same list rather
     * than a copy.
     */
    private List<CategoryAnalysisBean> categoryAnalysisList;
    /**
     * The wrong and difficult question counts each pair with a count of uploading users. Every int
     * field reads 0 when never set, so 0 cannot tell "none" from "missing".
     */
    private int wrongQuestionCount;
    private int wrongQuestionUploadUserCount;
    private int difficultQuestionCount;
    private int difficultQuestionUploadUserCount;
    /**
     * Bank counts are stored as received. bankRightRate is not derived here from
     * bankRightQuestionCount and bankQuestionCount, so whoever sets them keeps them consistent.
     */
    private int bankQuestionCount;
    private int bankQuestionUserCount;
    private int bankRightQuestionCount;
    /**
     * As an int, the rate holds whole numbers only, so a fractional value cannot be kept in this
     * field.
     */
    private int bankRightRate;
    /**
     * The change fields are stored values, not differences computed in this class from the current
     * counts.
     */
    private int changeWrongQuestionCount;
    private int changeDifficultQuestionCount;
    private int changeBankRightRate;
    /**
     * Per-knowledge breakdown; each KnowledgeAnalysisBean entry carries its own counts and rate.
     */
    private List<KnowledgeAnalysisBean> knowledgeAnalysisList;

    public int getBankQuestionCount() {
        return bankQuestionCount;
    }

    public void setBankQuestionCount(int bankQuestionCount) {
        this.bankQuestionCount = bankQuestionCount;
    }

    public int getBankQuestionUserCount() {
        return bankQuestionUserCount;
    }

    public void setBankQuestionUserCount(int bankQuestionUserCount) {
        this.bankQuestionUserCount = bankQuestionUserCount;
    }

    public int getBankRightQuestionCount() {
        return bankRightQuestionCount;
    }

    public void setBankRightQuestionCount(int bankRightQuestionCount) {
        this.bankRightQuestionCount = bankRightQuestionCount;
    }

    public int getBankRightRate() {
        return bankRightRate;
    }

    public void setBankRightRate(int bankRightRate) {
        this.bankRightRate = bankRightRate;
    }

    public List<CategoryAnalysisBean> getCategoryAnalysisList() {
        return categoryAnalysisList;
    }

    public void setCategoryAnalysisList(List<CategoryAnalysisBean> categoryAnalysisList) {
        this.categoryAnalysisList = categoryAnalysisList;
    }

    public int getChangeBankRightRate() {
        return changeBankRightRate;
    }

    public void setChangeBankRightRate(int changeBankRightRate) {
        this.changeBankRightRate = changeBankRightRate;
    }

    public int getChangeDifficultQuestionCount() {
        return changeDifficultQuestionCount;
    }

    public void setChangeDifficultQuestionCount(int changeDifficultQuestionCount) {
        this.changeDifficultQuestionCount = changeDifficultQuestionCount;
    }

    public int getChangeWrongQuestionCount() {
        return changeWrongQuestionCount;
    }

    public void setChangeWrongQuestionCount(int changeWrongQuestionCount) {
        this.changeWrongQuestionCount = changeWrongQuestionCount;
    }

    public int getDifficultQuestionCount() {
        return difficultQuestionCount;
    }

    public void setDifficultQuestionCount(int difficultQuestionCount) {
        this.difficultQuestionCount = difficultQuestionCount;
    }

    public int getDifficultQuestionUploadUserCount() {
        return difficultQuestionUploadUserCount;
    }

    public void setDifficultQuestionUploadUserCount(int difficultQuestionUploadUserCount) {
        this.difficultQuestionUploadUserCount = difficultQuestionUploadUserCount;
    }

    public List<KnowledgeAnalysisBean> getKnowledgeAnalysisList() {
        return knowledgeAnalysisList;
    }

    public void setKnowledgeAnalysisList(List<KnowledgeAnalysisBean> knowledgeAnalysisList) {
        this.knowledgeAnalysisList = knowledgeAnalysisList;
    }

    public int getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    public int getWrongQuestionUploadUserCount() {
        return wrongQuestionUploadUserCount;
    }

    public void setWrongQuestionUploadUserCount(int wrongQuestionUploadUserCount) {
        this.wrongQuestionUploadUserCount = wrongQuestionUploadUserCount;
    }

}
