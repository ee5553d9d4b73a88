/*
 * Holds one lesson video as parsed from the list reply: ids, title, the file and cover locations
 * and the length. Every field has a getter and a setter, so app code can also build or change an
 * instance.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * A lesson video of a chapter (content/resource/list); duration in seconds.
 */
public class ResourceBean {

    private String id;
    private String title;
    private String type;
    /**
     * This id is an int, while every other id in this class is a String.
     */
    private int stageId;
    private String subjectId;
    private String fileUrl;
    private String categoryId;
    private String cover;
    /**
     * The length is in whole seconds as an int, e.g. 125 shows as 2 min 5 s. A video that has no
     * value in the reply reads as 0.
     */
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
