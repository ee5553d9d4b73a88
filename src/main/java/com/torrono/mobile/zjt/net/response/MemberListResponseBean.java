/*
 * Holds one row of a group member list as parsed from the reply, with a block for each row shape:
 * a student with the parents bound to them, or a parent with their students. There are no setters
 * or constructor, so the values come from the parsed reply.
 */
package com.torrono.mobile.zjt.net.response;

import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;

import java.util.List;

/**
 * One row of chat/support/members-student (a student with the parents in the group) or
 * chat/support/members-parent (a parent with their students).
 */
public class MemberListResponseBean {

    private GroupMemberInfoBean student;
    private String studentId;
    private String studentName;
    private List<GroupMemberInfoBean> parents;
    /**
     * The parent-row block mirrors the student-row block above: the member object, id and name,
     * then the members on the other side.
     */
    private GroupMemberInfoBean parent;
    private String parentId;
    private String parentName;
    private List<GroupMemberInfoBean> students;

    public GroupMemberInfoBean getStudent() {
        return student;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public List<GroupMemberInfoBean> getParents() {
        return parents;
    }

    public GroupMemberInfoBean getParent() {
        return parent;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public List<GroupMemberInfoBean> getStudents() {
        return students;
    }
}
