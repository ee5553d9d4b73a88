package com.torrono.mobile.zjt.net.request;

import java.util.List;

/**
 * One page of a paper in PapersAddRequest. The names are those the restore response gives back:
 * imageUrl is the page with handwriting removed, originalImageUrl the page as shot, and
 * wrongQuestions the boxes framed on it.
 */
public class PaperRequestBean {

    private String imageUrl; // 手写擦除图上传后的地址
    private String originalImageUrl; // 原图上传后的地址
    private List<WrongRequestBean> wrongQuestions;

    public PaperRequestBean(String imageUrl, String originalImageUrl, List<WrongRequestBean> wrongQuestions) {
        this.imageUrl = imageUrl;
        this.originalImageUrl = originalImageUrl;
        this.wrongQuestions = wrongQuestions;
    }
}
