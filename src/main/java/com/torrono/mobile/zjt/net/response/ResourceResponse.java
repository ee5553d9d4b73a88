/*
 * Holds four counts of the student's saved material, with a getter and a setter for each.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * How many wrong questions, notes, papers and hard questions the student has (user/resource-count).
 */
public class ResourceResponse {

    /**
     * The counts are plain ints, so a count the reply leaves out reads as 0, never null. Callers
     * can show the values without a null check.
     */
    private int wrongQuestionCount;
    private int noteCount;
    /**
     * This is the papers count, although the field is named for exams.
     */
    private int examCount;
    private int difficultQuestionCount;

    public int getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getDifficultQuestionCount() {
        return difficultQuestionCount;
    }

    public void setDifficultQuestionCount(int difficultQuestionCount) {
        this.difficultQuestionCount = difficultQuestionCount;
    }
}
