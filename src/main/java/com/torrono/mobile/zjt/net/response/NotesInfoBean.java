package com.torrono.mobile.zjt.net.response;

import java.util.ArrayList;

/**
 * A photographed note as the OCR reads it: a title, the text and tags (a tag may name a subject).
 */
public class NotesInfoBean {

    private String title;
    private String content;
    private ArrayList<String> tags;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
