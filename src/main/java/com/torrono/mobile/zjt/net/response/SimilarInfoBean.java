package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * Answer of "content/ocr/get-question-similar-info-and-text": the recognised text of the uploaded
 * question and the question-bank questions like it.
 */
public class SimilarInfoBean {

    private String text;
    private List<SimilarQuestionBean> question;

    public String getText() {
        return text;
    }

    public List<SimilarQuestionBean> getQuestion() {
        return question;
    }
}
