/*
 * Names one file to fetch by its url, together with the file name it goes with.
 */
package com.torrono.mobile.zjt.entity;

public class DownloadTask {

    public String url;
    public String fileName;

    public DownloadTask(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }
}
