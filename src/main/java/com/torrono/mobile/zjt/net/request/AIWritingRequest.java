/*
 * Mutable request body for the AI writing call, carrying a request id, reference text, a style
 * number and a word count held as a string.
 */
package com.torrono.mobile.zjt.net.request;

public class AIWritingRequest {
    /**
     * Stays null until setRequestId is called, because there is no constructor that sets it.
     */
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    private String input; //写作参考语录
    private int style; //文体
    private String wordCount; //字数

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }
}
