/*
 * Plain holder for one card's three text fields, each read and written through its getter and
 * setter with no checks.
 */
package com.torrono.mobile.zjt.entity;

/**
 * One encyclopedia card: its picture, category and question.
 */
public class EncyclopediaQuestionBean {

    /**
     * Address of the card's picture, kept exactly as set; nothing here loads or checks it.
     */
    private String imageUrl;
    private String category;
    private String question;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
