/*
 * Holds a weekly study report as a tree of mutable beans. Top-level totals cover the current and
 * previous week, a StudyContent holds per-subject question and video counts, and a
 * LearningEngagement holds right and wrong counts, rates, durations and a list of KnowledgeVideo
 * entries. Every class is a getter and setter holder with no logic, so values stay exactly as set
 * and nothing checks that the two weeks line up. Counts and durations are Strings while rates are
 * doubles, so a reader must parse the strings before doing arithmetic.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class WeekStudyReportBean {
    /**
     * Counts and durations are kept as text; null means not set, and any number in them has to be
     * parsed by the reader.
     */
    private String currentWeekQuestionCount;
    private String currentWeekVideoCount;
    private String currentWeekDuration;
    private String lastWeekQuestionCount;
    private String lastWeekVideoCount;
    private String lastWeekDuration;
    /**
     * Free text stored beside the numeric totals; nothing in this class builds or reads it.
     */
    private String currentWeekSummaryInput;
    /**
     * Both nested sections stay null until set, so callers walking into studyContent or
     * learningEngagement must check each level.
     */
    private StudyContent studyContent;
    private LearningEngagement learningEngagement;

    public String getCurrentWeekQuestionCount() {
        return currentWeekQuestionCount;
    }

    public void setCurrentWeekQuestionCount(String currentWeekQuestionCount) {
        this.currentWeekQuestionCount = currentWeekQuestionCount;
    }

    public String getCurrentWeekVideoCount() {
        return currentWeekVideoCount;
    }

    public void setCurrentWeekVideoCount(String currentWeekVideoCount) {
        this.currentWeekVideoCount = currentWeekVideoCount;
    }

    public String getCurrentWeekDuration() {
        return currentWeekDuration;
    }

    public void setCurrentWeekDuration(String currentWeekDuration) {
        this.currentWeekDuration = currentWeekDuration;
    }

    public String getLastWeekQuestionCount() {
        return lastWeekQuestionCount;
    }

    public void setLastWeekQuestionCount(String lastWeekQuestionCount) {
        this.lastWeekQuestionCount = lastWeekQuestionCount;
    }

    public String getLastWeekVideoCount() {
        return lastWeekVideoCount;
    }

    public void setLastWeekVideoCount(String lastWeekVideoCount) {
        this.lastWeekVideoCount = lastWeekVideoCount;
    }

    public String getLastWeekDuration() {
        return lastWeekDuration;
    }

    public void setLastWeekDuration(String lastWeekDuration) {
        this.lastWeekDuration = lastWeekDuration;
    }

    public String getCurrentWeekSummaryInput() {
        return currentWeekSummaryInput;
    }

    public void setCurrentWeekSummaryInput(String currentWeekSummaryInput) {
        this.currentWeekSummaryInput = currentWeekSummaryInput;
    }

    public StudyContent getStudyContent() {
        return studyContent;
    }

    public void setStudyContent(StudyContent studyContent) {
        this.studyContent = studyContent;
    }

    public LearningEngagement getLearningEngagement() {
        return learningEngagement;
    }

    public void setLearningEngagement(LearningEngagement learningEngagement) {
        this.learningEngagement = learningEngagement;
    }

    /**
     * Per-subject breakdown held as two independent lists. Nothing ties an entry in one list to
     * the entry with the same subject name in the other, and the lists may differ in length or
     * order.
     */
    public static class StudyContent {
        private List<SubjectQuestionCount> subjectQuestionCountList;
        private List<SubjectVideoCount> subjectVideoCountList;

        /**
         * Returns the held list itself, so edits made through it change this bean.
         */
        public List<SubjectQuestionCount> getSubjectQuestionCountList() {
            return subjectQuestionCountList;
        }

        public void setSubjectQuestionCountList(List<SubjectQuestionCount> subjectQuestionCountList) {
            this.subjectQuestionCountList = subjectQuestionCountList;
        }

        public List<SubjectVideoCount> getSubjectVideoCountList() {
            return subjectVideoCountList;
        }

        public void setSubjectVideoCountList(List<SubjectVideoCount> subjectVideoCountList) {
            this.subjectVideoCountList = subjectVideoCountList;
        }
    }

    /**
     * One row of the video list: a subject name and a video count, both as text.
     */
    public static class SubjectVideoCount {
        private String subjectName;
        private String videoCount;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(String videoCount) {
            this.videoCount = videoCount;
        }
    }

    /**
     * One row of the question list, built like SubjectVideoCount but holding a question count.
     */
    public static class SubjectQuestionCount {
        private String subjectName;
        private String questionCount;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }
    }

    /**
     * Engagement figures paired field for field as current week and last week, so a comparison
     * reads the matching current and last getters.
     */
    public static class LearningEngagement {
        private String currentWeekRightCount;
        private String currentWeekWrongCount;
        private String currentWeekRecommendVideoCount;
        /**
         * Rates are primitive doubles, so an unset rate reads 0.0 rather than null, unlike the
         * String fields beside it. The code does not fix whether a rate is a fraction or a
         * percentage.
         */
        private double currentWeekRightRate;
        private double currentWeekRecommendVideoRate;
        /**
         * Duration kept as text like the top-level durations; its unit and format are whatever the
         * setter was given.
         */
        private String currentWeekVideoDuration;
        private String lastWeekRightCount;
        private String lastWeekWrongCount;
        private String lastWeekRecommendVideoCount;
        private double lastWeekRightRate;
        private double lastWeekRecommendVideoRate;
        private String lastWeekVideoDuration;
        /**
         * Held as given; the getter returns the same list, so edits through it change this bean.
         */
        private List<KnowledgeVideo> knowledgeVideoTopList;
        /**
         * Text field stored beside the video figures without any processing.
         */
        private String videoSummaryInput;

        public String getCurrentWeekRightCount() {
            return currentWeekRightCount;
        }

        public void setCurrentWeekRightCount(String currentWeekRightCount) {
            this.currentWeekRightCount = currentWeekRightCount;
        }

        public String getCurrentWeekWrongCount() {
            return currentWeekWrongCount;
        }

        public void setCurrentWeekWrongCount(String currentWeekWrongCount) {
            this.currentWeekWrongCount = currentWeekWrongCount;
        }

        public String getCurrentWeekRecommendVideoCount() {
            return currentWeekRecommendVideoCount;
        }

        public void setCurrentWeekRecommendVideoCount(String currentWeekRecommendVideoCount) {
            this.currentWeekRecommendVideoCount = currentWeekRecommendVideoCount;
        }

        public double getCurrentWeekRightRate() {
            return currentWeekRightRate;
        }

        public void setCurrentWeekRightRate(double currentWeekRightRate) {
            this.currentWeekRightRate = currentWeekRightRate;
        }

        public double getCurrentWeekRecommendVideoRate() {
            return currentWeekRecommendVideoRate;
        }

        public void setCurrentWeekRecommendVideoRate(double currentWeekRecommendVideoRate) {
            this.currentWeekRecommendVideoRate = currentWeekRecommendVideoRate;
        }

        public String getCurrentWeekVideoDuration() {
            return currentWeekVideoDuration;
        }

        public void setCurrentWeekVideoDuration(String currentWeekVideoDuration) {
            this.currentWeekVideoDuration = currentWeekVideoDuration;
        }

        public String getLastWeekRightCount() {
            return lastWeekRightCount;
        }

        public void setLastWeekRightCount(String lastWeekRightCount) {
            this.lastWeekRightCount = lastWeekRightCount;
        }

        public String getLastWeekWrongCount() {
            return lastWeekWrongCount;
        }

        public void setLastWeekWrongCount(String lastWeekWrongCount) {
            this.lastWeekWrongCount = lastWeekWrongCount;
        }

        public String getLastWeekRecommendVideoCount() {
            return lastWeekRecommendVideoCount;
        }

        public void setLastWeekRecommendVideoCount(String lastWeekRecommendVideoCount) {
            this.lastWeekRecommendVideoCount = lastWeekRecommendVideoCount;
        }

        /**
         * Last week's counterpart of getCurrentWeekRightRate; it also defaults to 0.0 when never
         * set.
         */
        public double getLastWeekRightRate() {
            return lastWeekRightRate;
        }

        public void setLastWeekRightRate(double lastWeekRightRate) {
            this.lastWeekRightRate = lastWeekRightRate;
        }

        public double getLastWeekRecommendVideoRate() {
            return lastWeekRecommendVideoRate;
        }

        public void setLastWeekRecommendVideoRate(double lastWeekRecommendVideoRate) {
            this.lastWeekRecommendVideoRate = lastWeekRecommendVideoRate;
        }

        public String getLastWeekVideoDuration() {
            return lastWeekVideoDuration;
        }

        public void setLastWeekVideoDuration(String lastWeekVideoDuration) {
            this.lastWeekVideoDuration = lastWeekVideoDuration;
        }

        public List<KnowledgeVideo> getKnowledgeVideoTopList() {
            return knowledgeVideoTopList;
        }

        public void setKnowledgeVideoTopList(List<KnowledgeVideo> knowledgeVideoTopList) {
            this.knowledgeVideoTopList = knowledgeVideoTopList;
        }

        public String getVideoSummaryInput() {
            return videoSummaryInput;
        }

        public void setVideoSummaryInput(String videoSummaryInput) {
            this.videoSummaryInput = videoSummaryInput;
        }
    }


    /**
     * One entry of knowledgeVideoTopList: ids and names for a subject and a knowledge point plus a
     * duration, all strings, with no parsing or validation.
     */
    public static class KnowledgeVideo {
        private String id;
        private String subjectId;
        private String subjectName;
        private String knowledgeId;
        private String knowledgeName;
        private String videoDuration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }
    }

}
