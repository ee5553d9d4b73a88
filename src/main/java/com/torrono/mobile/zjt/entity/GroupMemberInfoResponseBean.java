/*
 * Holds one response that lists a group's members split into parents, students and teachers, each
 * with its own count field. The counts are stored values, not computed from the list sizes, so
 * they can differ from them. relationStudentCount has no matching list.
 */
package com.torrono.mobile.zjt.entity;

import java.util.List;

public class GroupMemberInfoResponseBean {

    /**
     * Kept apart from the size of parents; neither setter updates the other.
     */
    private int parentCount;
    private List<GroupMemberInfoBean> parents;

    /**
     * Stored on its own with no list in this bean; its value comes from whatever fills the bean.
     */
    private int relationStudentCount;

    private int studentCount;
    private List<GroupMemberInfoBean> students;

    private int teacherCount;
    private List<GroupMemberInfoBean> teachers;

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    public List<GroupMemberInfoBean> getParents() {
        return parents;
    }

    public void setParents(List<GroupMemberInfoBean> parents) {
        this.parents = parents;
    }

    public int getRelationStudentCount() {
        return relationStudentCount;
    }

    public void setRelationStudentCount(int relationStudentCount) {
        this.relationStudentCount = relationStudentCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public List<GroupMemberInfoBean> getStudents() {
        return students;
    }

    public void setStudents(List<GroupMemberInfoBean> students) {
        this.students = students;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public List<GroupMemberInfoBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<GroupMemberInfoBean> teachers) {
        this.teachers = teachers;
    }
}
