package com.torrono.mobile.zjt.entity;

/**
 * One picture or video from the album. Width, height and rotation describe how it is shown, and
 * correctMediaInfo may overwrite them for videos from the file's own metadata.
 */
public class MediaBean {

    private String path;
    private String originPath;// 原图路径
    private int width;
    private int height;
    private long duration;// 毫秒，图片为0
    private String mimeType;
    private int rotation;

    /**
     * Same as the six-argument constructor with isOrigin true: the path is the original file.
     */
    public MediaBean(String path, int width, int height, long duration, String mimeType) {
        this(path, width, height, duration, mimeType, true);
    }

    /**
     * When isOrigin is true the path is also the original file, so getOriginPath returns it;
     * otherwise the origin path stays null.
     */
    public MediaBean(String path, int width, int height, long duration, String mimeType, boolean isOrigin) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.mimeType = mimeType;
        if (isOrigin) {
            this.originPath = path;
        }
    }

    public String getPath() {
        return path;
    }

    public String getOriginPath() {
        return originPath;
    }

    /**
     * Told apart by MIME type only, for example "video/mp4". A null type counts as a picture.
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
