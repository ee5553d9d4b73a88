/*
 * Holds a monthly study report: check-in day strings, per-subject study summaries, and per-subject
 * weekly series for right rate and study duration. Nested static classes model the parts.
 * SubjectStudyInfo holds one subject's totals, WeekStudyDuration and WeekRightRate each pair a
 * subject with a list of week items, and DurationItem and RightRateItem hold one week's value.
 * Nothing here computes or checks a value, and every getter returns the stored field.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.List;

public class MonthStudyReportBean {

    /**
     * Check-in days are kept as plain strings, so any date parsing is up to the caller.
     */
    private List<String> checkInDayList;
    private List<SubjectStudyInfo> subjectStudyInfoList;
    /**
     * The two weekly series sit in separate lists, and nothing here links a WeekRightRate to the
     * WeekStudyDuration of the same subject. Both carry a subjectId that callers can match on.
     */
    private List<WeekRightRate> weekRightRateList;
    private List<WeekStudyDuration> weekStudyDurationList;

    public List<String> getCheckInDayList() {
        return checkInDayList;
    }

    public void setCheckInDayList(List<String> checkInDayList) {
        this.checkInDayList = checkInDayList;
    }

    public List<SubjectStudyInfo> getSubjectStudyInfoList() {
        return subjectStudyInfoList;
    }

    public void setSubjectStudyInfoList(List<SubjectStudyInfo> subjectStudyInfoList) {
        this.subjectStudyInfoList = subjectStudyInfoList;
    }

    public List<WeekRightRate> getWeekRightRateList() {
        return weekRightRateList;
    }

    public void setWeekRightRateList(List<WeekRightRate> weekRightRateList) {
        this.weekRightRateList = weekRightRateList;
    }

    public List<WeekStudyDuration> getWeekStudyDurationList() {
        return weekStudyDurationList;
    }

    public void setWeekStudyDurationList(List<WeekStudyDuration> weekStudyDurationList) {
        this.weekStudyDurationList = weekStudyDurationList;
    }

    /**
     * One subject's monthly totals. Every field, including counts, durations and the right rate,
     * is a String, so callers parse them before any arithmetic and must handle null or non-numeric
     * values there.
     */
    public static class SubjectStudyInfo {
        /**
         * Kept apart from subjectId; the class never relates the two.
         */
        private String id;

        private String subjectId;
        private String subjectName;
        /**
         * studyDays, questionCount, rightCount and wrongCount are counts held as strings, and
         * nothing here checks that rightCount and wrongCount add up to questionCount.
         */
        private String studyDays;
        private String questionDuration;
        private String questionCount;
        private String rightCount;
        private String wrongCount;
        private String videoDuration;
        private String videoCount;
        private String recommendVideoCount;
        /**
         * The rate is a String here but a float in RightRateItem, so the two parts of the report
         * use different types for it.
         */
        private String rightRate;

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

        public String getStudyDays() {
            return studyDays;
        }

        public void setStudyDays(String studyDays) {
            this.studyDays = studyDays;
        }

        public String getQuestionDuration() {
            return questionDuration;
        }

        public void setQuestionDuration(String questionDuration) {
            this.questionDuration = questionDuration;
        }

        public String getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }

        public String getRightCount() {
            return rightCount;
        }

        public void setRightCount(String rightCount) {
            this.rightCount = rightCount;
        }

        public String getWrongCount() {
            return wrongCount;
        }

        public void setWrongCount(String wrongCount) {
            this.wrongCount = wrongCount;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(String videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(String videoCount) {
            this.videoCount = videoCount;
        }

        public String getRecommendVideoCount() {
            return recommendVideoCount;
        }

        public void setRecommendVideoCount(String recommendVideoCount) {
            this.recommendVideoCount = recommendVideoCount;
        }

        public String getRightRate() {
            return rightRate;
        }

        public void setRightRate(String rightRate) {
            this.rightRate = rightRate;
        }
    }

    /**
     * One week's study duration: weekIndex is an int that reads 0 when unset, while the duration
     * itself is a String.
     */
    public static class DurationItem {
        private int weekIndex;
        private String studyDuration;

        public int getWeekIndex() {
            return weekIndex;
        }

        public void setWeekIndex(int weekIndex) {
            this.weekIndex = weekIndex;
        }

        public String getStudyDuration() {
            return studyDuration;
        }

        public void setStudyDuration(String studyDuration) {
            this.studyDuration = studyDuration;
        }
    }

    /**
     * One week's right rate as a float, so fractional rates are kept, unlike the String totals in
     * SubjectStudyInfo.
     */
    public static class RightRateItem {
        private int weekIndex;
        private float rightRate;

        public int getWeekIndex() {
            return weekIndex;
        }

        public void setWeekIndex(int weekIndex) {
            this.weekIndex = weekIndex;
        }

        public float getRightRate() {
            return rightRate;
        }

        public void setRightRate(float rightRate) {
            this.rightRate = rightRate;
        }
    }

    /**
     * A subject with its weekly duration items. Each item carries its own weekIndex, so list
     * position and week index need not match.
     */
    public static class WeekStudyDuration {
        private String subjectId;
        private String subjectName;
        private List<DurationItem> weekDataList;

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

        public List<DurationItem> getWeekDataList() {
            return weekDataList;
        }

        public void setWeekDataList(List<DurationItem> weekDataList) {
            this.weekDataList = weekDataList;
        }
    }

    /**
     * Same shape as WeekStudyDuration, but with RightRateItem entries.
     */
    public static class WeekRightRate {
        private String subjectId;
        private String subjectName;
        private List<RightRateItem> weekDataList;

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

        /**
         * Returns the stored list itself, not a copy; it is null until set.
         */
        public List<RightRateItem> getWeekDataList() {
            return weekDataList;
        }

        public void setWeekDataList(List<RightRateItem> weekDataList) {
            this.weekDataList = weekDataList;
        }
    }
}
