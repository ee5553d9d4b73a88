package com.torrono.mobile.zjt.net.response;

/**
 * A file the user attached and uploaded: its display name, its size in bytes and the url the
 * upload returned.
 */
public class CheckInFileUploadBean {

    private String name;
    private long size;
    private String fileUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
