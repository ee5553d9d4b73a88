/*
 * Mutable holder that a reader fills field by field through setters. Only width, height and
 * rotation can be read back; frame rate, bitrate and duration are written but have no getters
 * here.
 */
package com.torrono.mobile.zjt.entity;

/**
 * Metadata read from a media file. Fields the file does not give stay 0.
 */
public class MediaInfo {

    private int width;
    private int height;
    private int rotation;// 角度：0、90、180、270
    private int frameRate;// 帧率
    private int bitrate;// KB/s
    /**
     * Held as a long, so lengths past int's limit of about 2.1 billion milliseconds (roughly 24.8
     * days) still fit.
     */
    private long duration;// 毫秒

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
