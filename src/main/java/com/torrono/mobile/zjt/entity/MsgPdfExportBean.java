package com.torrono.mobile.zjt.entity;

/**
 * Result of a PDF export, posted on "pdfExportMsg". savePath is the written file on success and
 * "" on failure; msg says what happened.
 */
public class MsgPdfExportBean {

    private boolean success;
    private String savePath;
    private String msg;

    public MsgPdfExportBean(boolean success, String savePath, String msg) {
        this.success = success;
        this.savePath = savePath;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public String toString() {
        return "MsgPdfExportBean{" +
                "success=" + success +
                ", savePath='" + savePath + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
