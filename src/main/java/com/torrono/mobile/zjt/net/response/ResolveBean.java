package com.torrono.mobile.zjt.net.response;

/**
 * One step of a question's explanation: the reasoning and the answer it reaches. The analysis
 * screen joins the explanations of all steps, and their answers, one per line.
 */
public class ResolveBean {

    private String explanation;
    private String answer;

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return answer;
    }
}
