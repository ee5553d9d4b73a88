/*
 * One node of a chapter tree, where children nests the same type so a tree of any depth maps onto
 * it.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * A chapter of a textbook (content/category/list) with its sub-chapters; selected is kept on the device only.
 */
public class ChapterBean {

    private String title;
    private String value;
    private List<ChapterBean> children;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ChapterBean> getChildren() {
        // A reply without children leaves the field null, so an empty list is created and stored.
        // Callers can then iterate and add to the returned list without a null check.
        if (children == null) {
            children = new java.util.ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<ChapterBean> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
