package com.torrono.mobile.zjt.net.request;

/**
 * One question box of a page in PaperRequestBean, as its top-left corner and size in the page
 * image's pixels. id is the server's wrong-question id, null for a box drawn on this device.
 * imageUrl is the uploaded crop of the rectified page, handwriteRemoveUrl that of the page with
 * handwriting removed.
 */
public class WrongRequestBean {

    private String id;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean isSaveWrongQuestion; // 是否保存到错题本
    private String imageUrl;
    private String handwriteRemoveUrl;

    /**
     * Takes the height before the width, the order the paper save screen passes them in.
     */
    public WrongRequestBean(String id, int x, int y, int height, int width, boolean isSaveWrongQuestion, String imageUrl, String handwriteRemoveUrl) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.isSaveWrongQuestion = isSaveWrongQuestion;
        this.imageUrl = imageUrl;
        this.handwriteRemoveUrl = handwriteRemoveUrl;
    }

    @Override
    public String toString() {
        return "WrongRequestBean{" +
                "id='" + id + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", isSaveWrongQuestion=" + isSaveWrongQuestion +
                ", imageUrl='" + imageUrl + '\'' +
                ", handwriteRemoveUrl='" + handwriteRemoveUrl + '\'' +
                '}';
    }
}
