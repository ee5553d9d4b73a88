package com.torrono.mobile.zjt.net.response;

/**
 * One saved AI conversation (a photo translation or an essay): input is what was asked, content
 * the generated text, imageUrl the photo if any; status 1 marks a finished log. selected is set
 * by the app in edit mode.
 */
public class ChatLogBean {

    private String id;
    private String input;
    private String content;
    private String imageUrl;
    private int status;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getInput() {
        return input;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
