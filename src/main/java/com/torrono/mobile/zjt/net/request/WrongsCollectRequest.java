/*
 * Request body carrying question image URLs, original paper URLs, subject, grade and semester
 * codes and a question type, with app version, channel and platform filled from BaseConfig. It has
 * the same fields as WrongsAddRequest except question text, explanation and similar question ids,
 * and it is built only through its constructors.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.common.BaseConfig;

import java.util.List;

public class WrongsCollectRequest {
    private List<String> imageUrls; //错题的url
    private List<String> restoreUrls; //原卷的url
    /**
     * Initialised before any constructor body runs, and with no setters these three fields keep
     * the BaseConfig values.
     */
    private String appVersion = BaseConfig.VERSION_NAME;
    private String channel = BaseConfig.CHANNEL_CODE;
    private String platform = BaseConfig.PLATFORM;
    private String subjectCode; //科目码
    private String gradeCode; //年级码
    private String semesterCode; //学期码
    private int questionType;//题目类型，默认为1

    /**
     * Leaves subjectCode null; an int fifth argument selects this overload rather than the String
     * one.
     */
    public WrongsCollectRequest(List<String> imageUrls, List<String> restoreUrls, String gradeCode, String semesterCode, int questionType) {
        this.imageUrls = imageUrls;
        this.restoreUrls = restoreUrls;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.questionType = questionType;
    }

    public WrongsCollectRequest(List<String> imageUrls, List<String> restoreUrls, String subjectCode, String gradeCode, String semesterCode, int questionType) {
        this.imageUrls = imageUrls;
        this.restoreUrls = restoreUrls;
        this.subjectCode = subjectCode;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.questionType = questionType;
    }

    /**
     * Fills questionType with 1 by calling the six-argument constructor.
     */
    public WrongsCollectRequest(List<String> imageUrls, List<String> restoreUrls, String subjectCode, String gradeCode, String semesterCode) {
        this(imageUrls, restoreUrls, subjectCode, gradeCode, semesterCode, 1);
    }
}
