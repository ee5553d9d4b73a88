/*
 * Maps the daily report reply onto one object: a capacity score and rank, a medal, and four lists
 * whose entries each carry a subjectName, so callers can group or label them by subject. The
 * nested types are plain holders with a getter and setter per field and no logic. Values pass
 * through exactly as sent, a list or object absent from the reply stays null, and an absent int
 * reads 0.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * The daily report (study-report/overall): learning capacity, per-subject performance, today's questions and videos, and the knowledge points of each subject.
 */
public class DayStudyReportBean {

    /**
     * Null when the reply has no capacity block, so check it before calling getScore or getRank.
     */
    private LearningCapacity learningCapacity;
    /**
     * The medal is kept as the text the reply sends, and nothing here maps it to an image or
     * level.
     */
    private String medal;
    /**
     * Any of the four lists may be null rather than empty when the reply leaves it out, so guard
     * before iterating.
     */
    private List<SubjectPerformance> subjectPerformance;
    private List<QuestionInfos> questionInfos;
    private List<VideoInfos> videoInfos;
    private List<SubjectKnowledge> subjectKnowledgeData;

    public LearningCapacity getLearningCapacity() {
        return learningCapacity;
    }

    public void setLearningCapacity(LearningCapacity learningCapacity) {
        this.learningCapacity = learningCapacity;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public List<SubjectPerformance> getSubjectPerformance() {
        return subjectPerformance;
    }

    public void setSubjectPerformance(List<SubjectPerformance> subjectPerformance) {
        this.subjectPerformance = subjectPerformance;
    }

    public List<QuestionInfos> getQuestionInfos() {
        return questionInfos;
    }

    public void setQuestionInfos(List<QuestionInfos> questionInfos) {
        this.questionInfos = questionInfos;
    }

    public List<VideoInfos> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<VideoInfos> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public List<SubjectKnowledge> getSubjectKnowledgeData() {
        return subjectKnowledgeData;
    }

    public void setSubjectKnowledgeData(List<SubjectKnowledge> subjectKnowledgeData) {
        this.subjectKnowledgeData = subjectKnowledgeData;
    }

    /**
     * Score and rank of the learning capacity.
     */
    public static class LearningCapacity {

        /**
         * Both read 0 when not sent, which cannot be told apart from a real score or rank of 0.
         */
        private int score;
        private int rank;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

    }

    /**
     * Score of one subject and its performance word.
     */
    public static class SubjectPerformance {

        private String subjectName;
        /**
         * score reads 0 when not sent, and performance is free text that is null in that case.
         */
        private int score;
        private String performance;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPerformance() {
            return performance;
        }

        public void setPerformance(String performance) {
            this.performance = performance;
        }

    }

    /**
     * Today's questions of one subject.
     */
    public static class QuestionInfos {

        private String subjectName;
        /**
         * The time is kept as text, so comparing or sorting by it needs parsing by the caller.
         */
        private String earliestAnswerTime;
        /**
         * questionCount and wrongCount read 0 when not sent, the same as a day with none answered.
         */
        private int questionCount;
        /**
         * rightRate is text while the counts beside it are ints, so for arithmetic the caller
         * parses it and must cope with null or an unparsable value.
         */
        private String rightRate;
        private int wrongCount;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getEarliestAnswerTime() {
            return earliestAnswerTime;
        }

        public void setEarliestAnswerTime(String earliestAnswerTime) {
            this.earliestAnswerTime = earliestAnswerTime;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        public String getRightRate() {
            return rightRate;
        }

        public void setRightRate(String rightRate) {
            this.rightRate = rightRate;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

    }

    /**
     * A video watched today; durations in seconds, as text.
     */
    public static class VideoInfos {

        private String subjectName;
        private String title;
        /**
         * lastVodTime is text like the durations below, so no field of this type is numeric.
         */
        private String lastVodTime;
        /**
         * Both durations are seconds as text. A progress ratio means parsing both and guarding
         * against a zero or missing divisor.
         */
        private String videoDuration;
        private String vodDuration;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLastVodTime() {
            return lastVodTime;
        }

        public void setLastVodTime(String lastVodTime) {
            this.lastVodTime = lastVodTime;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getVodDuration() {
            return vodDuration;
        }

        public void setVodDuration(String vodDuration) {
            this.vodDuration = vodDuration;
        }

    }

    /**
     * Knowledge points of one subject, not mastered and mastered.
     */
    public static class SubjectKnowledge {

        private String subjectName;
        /**
         * subjectId identifies the subject as text, beside the display name the other nested types
         * also carry.
         */
        private String subjectId;
        /**
         * The two lists split one subject's points by mastery, and either may be null or empty
         * independently of the other.
         */
        private List<KnowledgeInfo> notMasteredKnowledgeList;
        private List<KnowledgeInfo> masteredKnowledgeList;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        /**
         * Returns the stored list itself, so changes a caller makes show in this report.
         */
        public List<KnowledgeInfo> getNotMasteredKnowledgeList() {
            return notMasteredKnowledgeList;
        }

        public void setNotMasteredKnowledgeList(List<KnowledgeInfo> notMasteredKnowledgeList) {
            this.notMasteredKnowledgeList = notMasteredKnowledgeList;
        }

        public List<KnowledgeInfo> getMasteredKnowledgeList() {
            return masteredKnowledgeList;
        }

        public void setMasteredKnowledgeList(List<KnowledgeInfo> masteredKnowledgeList) {
            this.masteredKnowledgeList = masteredKnowledgeList;
        }

    }

    /**
     * A knowledge point.
     */
    public static class KnowledgeInfo {

        private String knowledgeName;
        /**
         * Kept as text, like subjectId, so ids pass through without numeric conversion.
         */
        private String knowledgeId;

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

    }
}
