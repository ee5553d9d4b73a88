package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.net.response.PrintConfigBean;

import java.util.List;

/**
 * Body of exam-paper/wrong/add and exam-paper/wrong/update: a wrong-question paper with its print
 * settings and its questions. id is set only for an update; a field left null is left out of the
 * JSON.
 */
public class WrongPaperRequest {

    private String id;
    private String title;
    private String downloadUrl;
    private Integer estimateMinutes;
    private String gradeCode;
    private String semesterCode;
    private String subjectCode;
    private PrintConfigBean printConfig;
    private List<QuestionListBean> questionList;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEstimateMinutes(Integer estimateMinutes) {
        this.estimateMinutes = estimateMinutes;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setPrintConfig(PrintConfigBean printConfig) {
        this.printConfig = printConfig;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * One question of the paper. grasped is "1" for mastered and "0" for not mastered.
     */
    public static class QuestionListBean {

        private String id;
        private String imageUrl;
        private String grasped;

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setGrasped(String grasped) {
            this.grasped = grasped;
        }
    }
}
