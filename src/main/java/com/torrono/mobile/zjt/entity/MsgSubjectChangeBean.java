package com.torrono.mobile.zjt.entity;

/**
 * Posted on "subjectChange" after a note is saved, so the note book opens on that subject.
 */
public class MsgSubjectChangeBean {

    private String subjectCode;

    public MsgSubjectChangeBean(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectCode() {
        return subjectCode;
    }
}
