/*
 * Pairs a DownloadTask with whether it succeeded and a message, so each task's outcome can be
 * reported.
 */
package com.torrono.mobile.zjt.entity;

public class DownloadResult {

    public DownloadTask task;
    public boolean isSuccess;
    public String msg;

    public DownloadResult(DownloadTask task, boolean isSuccess, String msg) {
        this.task = task;
        this.isSuccess = isSuccess;
        this.msg = msg;
    }
}
