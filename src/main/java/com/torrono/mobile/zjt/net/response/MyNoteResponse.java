package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * A note as note/list and note/detail return it. isCheck is local state: whether the note is
 * picked in the list's manage mode.
 */
public class MyNoteResponse {
    private String id;
    private String title;
    private String content;
    private String subjectCode;
    private String gradeCode;
    private String semesterCode;
    private String imageUrl;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String createTime;
    private int viewCount;
    private List<TagListBean> tagList;

    private boolean isCheck;//是否选中

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * One tag of a note.
     */
    public static class TagListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
