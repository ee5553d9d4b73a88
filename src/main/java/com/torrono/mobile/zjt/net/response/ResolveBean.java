package com.torrono.mobile.zjt.net.response;

import java.io.Serializable;

/**
 * One step of a question's explanation: the reasoning and the answer it reaches. The analysis
 * screen joins the explanations of all steps, and their answers, one per line.
 */
public class ResolveBean implements Serializable {

    private String explanation;
    private String answer;

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return answer;
    }
}
