/*
 * Describes one group member with profile fields, a role and nested parent or student lists, and
 * prepares a pinyin key so that lists of members can be sorted by name. initPinyin derives pinyin
 * and initial from getDisplayName, and compareTo reads those two fields, so initPinyin must run on
 * every member before sorting or the comparison returns 0. The bean crosses Android component
 * boundaries as a Parcelable, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. deepCopy overwrites every field from another bean.
 */
package com.torrono.mobile.zjt.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.List;

public class GroupMemberInfoBean implements Comparable<GroupMemberInfoBean>, Parcelable {

    private String avatar;
    private String nickname;
    private String organization;
    private String phone;
    private String realName;
    private String relationship;
    private int role;
    private String studentId;
    private String studentName;
    private String subjectId;
    private String userId;

    private boolean isGroupOwner;
    /**
     * Full pinyin of the display name, filled by initPinyin; it is null until that method runs.
     */
    private String pinyin;
    /**
     * A single uppercase letter A to Z, or "#" when the display name is empty or its pinyin does
     * not start with a letter; it is null until initPinyin runs.
     */
    private String initial;

    /**
     * Each element is itself a GroupMemberInfoBean, so the parcel code writes and reads these
     * lists with this class's own CREATOR.
     */
    private List<GroupMemberInfoBean> parents;
    private List<GroupMemberInfoBean> students;
    private List<GroupMemberInfoBean> parentOrStudentList;

    public GroupMemberInfoBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: the eleven profile fields with role as an int,
     * then pinyin, initial, the owner flag as a byte, and finally the three lists. Changing one
     * side without the other would shift every later field.
     */
    protected GroupMemberInfoBean(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        organization = in.readString();
        phone = in.readString();
        realName = in.readString();
        relationship = in.readString();
        role = in.readInt();
        studentId = in.readString();
        studentName = in.readString();
        subjectId = in.readString();
        userId = in.readString();
        pinyin = in.readString();
        initial = in.readString();
        isGroupOwner = in.readByte() != 0;
        // createTypedArrayList with this class's CREATOR rebuilds nested members recursively, and
        // a list that was written as null comes back null.
        parents = in.createTypedArrayList(CREATOR);
        students = in.createTypedArrayList(CREATOR);
        parentOrStudentList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<GroupMemberInfoBean> CREATOR = new Creator<GroupMemberInfoBean>() {
        @Override
        public GroupMemberInfoBean createFromParcel(Parcel in) {
            return new GroupMemberInfoBean(in);
        }

        @Override
        public GroupMemberInfoBean[] newArray(int size) {
            return new GroupMemberInfoBean[size];
        }
    };

    // 按昵称、学生名、真实姓名、用户 id 的顺序取显示名
    public String getDisplayName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (!TextUtils.isEmpty(studentName)) {
            return studentName;
        } else if (!TextUtils.isEmpty(realName)) {
            return realName;
        } else {
            // Returns an empty string rather than null when every name and the user id are
            // missing, so callers can use the result directly.
            return userId == null ? "" : userId;
        }
    }

    /**
     * Computes pinyin and initial from the display name. For example, a pinyin beginning with "z"
     * gives initial "Z", and one beginning with a digit gives "#".
     */
    public void initPinyin() {
        String name = getDisplayName();
        if (TextUtils.isEmpty(name)) {
            pinyin = "";
            initial = "#";
            return;
        }

        // Joins the syllables with no separator, so the result is one continuous string that
        // compareTo can compare.
        pinyin = Pinyin.toPinyin(name, "");
        String first = pinyin.substring(0, 1);
        first = first.toUpperCase();
        // Only an ASCII letter, after uppercasing, becomes the initial; any other character groups
        // the member under "#".
        if (first.matches("[A-Z]")) {
            initial = first;
        } else {
            initial = "#";
        }
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getInitial() {
        return initial;
    }

    @Override
    public int compareTo(GroupMemberInfoBean o) {
        if (null != initial && null != o.initial) {

            if (initial.equals("#")) {
                if (!o.initial.equals("#")) {
                    return 1;
                }
            } else if (!initial.equals("#")) {
                if (o.initial.equals("#")) {
                    return -1;
                }
            }

            if (null != pinyin && null != o.pinyin) {
                return pinyin.compareToIgnoreCase(o.pinyin);
            }
        }

        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isGroupOwner() {
        return isGroupOwner;
    }

    public void setGroupOwner(boolean groupOwner) {
        isGroupOwner = groupOwner;
    }

    public List<GroupMemberInfoBean> getParents() {
        return parents;
    }

    public void setParents(List<GroupMemberInfoBean> parents) {
        this.parents = parents;
    }

    public List<GroupMemberInfoBean> getStudents() {
        return students;
    }

    public void setStudents(List<GroupMemberInfoBean> students) {
        this.students = students;
    }

    public List<GroupMemberInfoBean> getParentOrStudentList() {
        return parentOrStudentList;
    }

    public void setParentOrStudentList(List<GroupMemberInfoBean> parentOrStudentList) {
        this.parentOrStudentList = parentOrStudentList;
    }

    /**
     * Copies every field, including the derived pinyin and initial, so no initPinyin call is
     * needed afterwards. The three lists are assigned by reference and stay shared with the source
     * bean.
     */
    public void deepCopy(GroupMemberInfoBean bean) {
        this.avatar = bean.avatar;
        this.nickname = bean.nickname;
        this.organization = bean.organization;
        this.phone = bean.phone;
        this.realName = bean.realName;
        this.relationship = bean.relationship;
        this.role = bean.role;
        this.studentId = bean.studentId;
        this.studentName = bean.studentName;
        this.subjectId = bean.subjectId;
        this.userId = bean.userId;
        this.isGroupOwner = bean.isGroupOwner;
        this.pinyin = bean.pinyin;
        this.initial = bean.initial;
        this.parents = bean.parents;
        this.students = bean.students;
        this.parentOrStudentList = bean.parentOrStudentList;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(organization);
        dest.writeString(phone);
        dest.writeString(realName);
        dest.writeString(relationship);
        dest.writeInt(role);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(subjectId);
        dest.writeString(userId);
        dest.writeString(pinyin);
        dest.writeString(initial);
        // The flag is stored as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (isGroupOwner ? 1 : 0));
        dest.writeTypedList(parents);
        dest.writeTypedList(students);
        dest.writeTypedList(parentOrStudentList);
    }
}
