/*
 * Wraps one row of a grouped album list, which is either a header text or an image entry holding a
 * GroupAlbumBean, and records whether the row is selected. The constructor that is called sets the
 * type, so a header row has a null fileBean and an image row has a null headerText.
 */
package com.torrono.mobile.zjt.entity;

public class GroupAlbumItemBean {

    public final static int TYPE_HEADER = 1;
    public final static int TYPE_IMAGE = 2;

    private int type;
    private String headerText;
    private GroupAlbumBean fileBean;
    /**
     * Starts false in both constructors.
     */
    private boolean isSelected;

    public GroupAlbumItemBean(String headerText) {
        this.type = TYPE_HEADER;
        this.headerText = headerText;
    }

    public GroupAlbumItemBean(GroupAlbumBean fileBean) {
        this.type = TYPE_IMAGE;
        this.fileBean = fileBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public GroupAlbumBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(GroupAlbumBean fileBean) {
        this.fileBean = fileBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
