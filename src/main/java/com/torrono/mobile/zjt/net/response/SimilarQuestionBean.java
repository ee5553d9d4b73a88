package com.torrono.mobile.zjt.net.response;

/**
 * A question-bank question like a wrong one. fullText is the whole question as HTML for a
 * WebView; explanationImage and answerImage are image urls.
 */
public class SimilarQuestionBean {

    private String questionId;
    private String questionText;
    private String fullText;
    private String explanationImage;
    private String answerImage;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getFullText() {
        return fullText;
    }

    public String getExplanationImage() {
        return explanationImage;
    }

    public String getAnswerImage() {
        return answerImage;
    }
}
