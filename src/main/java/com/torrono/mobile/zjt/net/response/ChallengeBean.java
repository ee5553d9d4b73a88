package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * A challenge created by challenge/add. The id opens the answering page; a zero questionCount or
 * an empty questionDetails means no question matched.
 */
public class ChallengeBean {

    private String id;
    private int questionCount;
    private List<Object> questionDetails;

    public String getId() {
        return id;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public List<Object> getQuestionDetails() {
        return questionDetails;
    }

    @Override
    public String toString() {
        return "ChallengeBean{" +
                "id='" + id + '\'' +
                ", questionCount=" + questionCount +
                ", questionDetails=" + questionDetails +
                '}';
    }
}
