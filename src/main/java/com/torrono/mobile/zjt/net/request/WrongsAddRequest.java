/*
 * Request body for adding a wrong question from its question image URLs and original paper URLs,
 * together with subject, grade and semester codes and a question type. BaseConfig supplies app
 * version, channel and platform at construction. Only the eight-argument constructor fills
 * question text, explanation and similar question ids. There are no getters or setters, so the
 * fields are fixed once the object is built.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.common.BaseConfig;

import java.util.List;

public class WrongsAddRequest {
    private List<String> imageUrls; //错题的url
    private List<String> restoreUrls; //原卷的url
    private String appVersion = BaseConfig.VERSION_NAME;
    private String channel = BaseConfig.CHANNEL_CODE;
    private String platform = BaseConfig.PLATFORM;
    private String subjectCode; //科目码
    private String gradeCode; //年级码
    private String semesterCode; //学期码
    private int questionType;//题目类型，默认为1
    /**
     * Starts as an empty string, so only the eight-argument constructor can make it null, and only
     * by passing null.
     */
    private String questionText = ""; //题目文字
    private String explainResult; //题目解析 半结构化数据
    private List<String> similarQuestionId;

    /**
     * Differs from the five-argument overload below only in its int last parameter. Passing an int
     * selects this one, which leaves subjectCode null.
     */
    public WrongsAddRequest(List<String> imageUrls, List<String> restoreUrls, String gradeCode, String semesterCode, int questionType) {
        this.imageUrls = imageUrls;
        this.restoreUrls = restoreUrls;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.questionType = questionType;
    }

    /**
     * Leaves subjectCode null; explainResult and similarQuestionId are set here and stay null
     * under every other constructor.
     */
    public WrongsAddRequest(List<String> imageUrls, List<String> restoreUrls, String gradeCode, String semesterCode, int questionType, String questionText, String explainResult, List<String> similarQuestionId) {
        this.imageUrls = imageUrls;
        this.restoreUrls = restoreUrls;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.questionType = questionType;
        this.questionText = questionText;
        this.explainResult = explainResult;
        this.similarQuestionId = similarQuestionId;
    }

    public WrongsAddRequest(List<String> imageUrls, List<String> restoreUrls, String subjectCode, String gradeCode, String semesterCode, int questionType) {
        this.imageUrls = imageUrls;
        this.restoreUrls = restoreUrls;
        this.subjectCode = subjectCode;
        this.gradeCode = gradeCode;
        this.semesterCode = semesterCode;
        this.questionType = questionType;
    }

    /**
     * Delegates with questionType 1. For example, (imgs, restores, "s", "g", "t") gives
     * subjectCode "s", gradeCode "g", semesterCode "t" and questionType 1.
     */
    public WrongsAddRequest(List<String> imageUrls, List<String> restoreUrls, String subjectCode, String gradeCode, String semesterCode) {
        this(imageUrls, restoreUrls, subjectCode, gradeCode, semesterCode, 1);
    }

}
