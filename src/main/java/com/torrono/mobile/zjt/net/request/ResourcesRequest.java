package com.torrono.mobile.zjt.net.request;

/**
 * Body of content/resource/list: the chapter ids whose videos are wanted, with the grade, stage
 * and subject.
 */
public class ResourcesRequest {

    private final String[] categoryIds;
    private final String gradeCode;
    private final int stageId;
    private final String subjectCode;

    public ResourcesRequest(String[] categoryIds, String gradeCode, int stageId, String subjectCode) {
        this.categoryIds = categoryIds;
        this.gradeCode = gradeCode;
        this.stageId = stageId;
        this.subjectCode = subjectCode;
    }
}
