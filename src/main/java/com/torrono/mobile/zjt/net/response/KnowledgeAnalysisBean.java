/*
 * Holds statistics for one knowledge point: id and name, question and user counts, and bank
 * question count, bank right count and bank rate. It has plain getters and setters and computes
 * nothing.
 */
package com.torrono.mobile.zjt.net.response;

public class KnowledgeAnalysisBean {

    private String knowledgeId;
    private String knowledgeName;
    /**
     * questionCount and userCount are independent of the bank fields below, and like every int
     * here they read 0 when unset.
     */
    private int questionCount;
    private int userCount;
    /**
     * The bank right rate is stored apart from the two bank counts and is not recomputed from
     * them, so setting one does not update the others.
     */
    private int bankQuestionCount;
    private int bankRightQuestionCount;
    /**
     * As an int, this field holds only whole-number rates.
     */
    private int bankRightRate;

    public int getBankQuestionCount() {
        return bankQuestionCount;
    }

    public void setBankQuestionCount(int bankQuestionCount) {
        this.bankQuestionCount = bankQuestionCount;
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

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
