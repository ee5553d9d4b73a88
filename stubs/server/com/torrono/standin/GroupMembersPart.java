// Stand-in for the app's back end: a group chat's members as the group settings and member screens read them.
package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * chat/support/members, members-student, members-parent and member-detail, read from ImPart's
 * groups ({@link Store#imGroups}): teachers, parents and students by the role each joined with, in
 * the order they joined. A parent is linked to the students its accepted join request listed
 * (chat/support/handle-join-chat-group), while both are in the group, with the relationship it
 * gave. Only a member of the group may read it. The nickname is the one in the group (else the
 * user's name); a teacher's phone is given, no one else's.
 */
class GroupMembersPart extends Part {

    GroupMembersPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("chat/support/members", this::members);
        auth("chat/support/members-student", this::studentRows);
        auth("chat/support/members-parent", this::parentRows);
        auth("chat/support/member-detail", this::memberDetail);
    }

    /** {teachers, parents, students} with their counts; students carry their parents and parents their students. */
    private Object members(Call call) {
        Store.ImGroup group = readable(call, call.required("id"));
        Map<String, List<String[]>> links = links(group);
        JsonArray teachers = new JsonArray();
        JsonArray parents = new JsonArray();
        JsonArray students = new JsonArray();
        List<String> relatedStudents = new ArrayList<>();
        for (Store.ImMember member : group.members.values()) {
            JsonObject bean = bean(group, member, null);
            if (member.role == Store.ROLE_TEACHER) {
                teachers.add(bean);
            } else if (member.role == Store.ROLE_PARENT) {
                bean.add("students", studentsOf(group, links, member.userID));
                for (String[] link : links.getOrDefault(member.userID, List.of())) {
                    if (!relatedStudents.contains(link[0])) {
                        relatedStudents.add(link[0]);
                    }
                }
                parents.add(bean);
            } else {
                bean.add("parents", parentsOf(group, links, member.userID));
                students.add(bean);
            }
        }
        return ApiStandIn.obj("teacherCount", teachers.size(), "teachers", teachers,
                "parentCount", parents.size(), "parents", parents,
                "studentCount", students.size(), "students", students,
                "relationStudentCount", relatedStudents.size());
    }

    /** One row a student: {student, studentId, studentName, parents}. */
    private Object studentRows(Call call) {
        Store.ImGroup group = readable(call, call.required("id"));
        Map<String, List<String[]>> links = links(group);
        JsonArray rows = new JsonArray();
        for (Store.ImMember member : group.members.values()) {
            if (member.role == Store.ROLE_STUDENT) {
                JsonObject student = bean(group, member, null);
                rows.add(ApiStandIn.obj("student", student, "studentId", member.userID,
                        "studentName", student.get("nickname"), "parents", parentsOf(group, links, member.userID)));
            }
        }
        return rows;
    }

    /** One row a parent: {parent, parentId, parentName, students}. */
    private Object parentRows(Call call) {
        Store.ImGroup group = readable(call, call.required("id"));
        Map<String, List<String[]>> links = links(group);
        JsonArray rows = new JsonArray();
        for (Store.ImMember member : group.members.values()) {
            if (member.role == Store.ROLE_PARENT) {
                JsonObject parent = bean(group, member, null);
                rows.add(ApiStandIn.obj("parent", parent, "parentId", member.userID,
                        "parentName", parent.get("nickname"), "students", studentsOf(group, links, member.userID)));
            }
        }
        return rows;
    }

    /** The member with parentOrStudentList: a parent's students, a student's parents. */
    private Object memberDetail(Call call) {
        Store.ImGroup group = readable(call, call.required("groupId"));
        Store.ImMember member = group.members.get(call.required("memberId"));
        if (member == null) {
            throw new Fail("该成员不在群聊中");
        }
        Map<String, List<String[]>> links = links(group);
        JsonObject bean = bean(group, member, null);
        if (member.role == Store.ROLE_PARENT) {
            bean.add("parentOrStudentList", studentsOf(group, links, member.userID));
        } else if (member.role == Store.ROLE_STUDENT) {
            bean.add("parentOrStudentList", parentsOf(group, links, member.userID));
        }
        return bean;
    }

    /** The group, when the caller is in it. */
    private Store.ImGroup readable(Call call, String groupId) {
        Store.ImGroup group = store.imGroups.get(groupId);
        if (group == null || group.status == 2) {
            throw new Fail("群聊不存在");
        }
        if (!group.members.containsKey(call.session.userId)) {
            throw new Fail("你不在该群聊中");
        }
        return group;
    }

    /**
     * Parent id to {studentId, relationship} of each student its accepted request listed, both
     * still in the group.
     */
    private Map<String, List<String[]>> links(Store.ImGroup group) {
        Map<String, List<String[]>> links = new LinkedHashMap<>();
        for (Store.JoinApplication application : store.joinApplications) {
            if (!application.groupId.equals(group.groupID) || application.handleResult != 1
                    || !group.members.containsKey(application.applicantId)) {
                continue;
            }
            JsonObject body = JsonParser.parseString(application.body).getAsJsonObject();
            if (!body.has("studentList") || !body.get("studentList").isJsonArray()) {
                continue;
            }
            for (JsonElement each : body.getAsJsonArray("studentList")) {
                JsonObject student = each.getAsJsonObject();
                String studentId = text(student, "studentId");
                if (studentId != null && group.members.containsKey(studentId)) {
                    links.computeIfAbsent(application.applicantId, id -> new ArrayList<>())
                            .add(new String[]{studentId, text(student, "relationship")});
                }
            }
        }
        return links;
    }

    private JsonArray studentsOf(Store.ImGroup group, Map<String, List<String[]>> links, String parentId) {
        JsonArray students = new JsonArray();
        for (String[] link : links.getOrDefault(parentId, List.of())) {
            students.add(bean(group, group.members.get(link[0]), link[1]));
        }
        return students;
    }

    private JsonArray parentsOf(Store.ImGroup group, Map<String, List<String[]>> links, String studentId) {
        JsonArray parents = new JsonArray();
        for (Map.Entry<String, List<String[]>> entry : links.entrySet()) {
            for (String[] link : entry.getValue()) {
                if (link[0].equals(studentId)) {
                    parents.add(bean(group, group.members.get(entry.getKey()), link[1]));
                }
            }
        }
        return parents;
    }

    /** A member as GroupMemberInfoBean reads it; relationship is the parent-student link's, if any. */
    private JsonObject bean(Store.ImGroup group, Store.ImMember member, String relationship) {
        Store.User user = store.users.get(member.userID);
        Store.Student student = store.students.get(member.userID);
        String name = user != null ? pick(user.realName, user.nickname) : student != null ? pick(student.realName, student.nickname)
                : member.userID;
        JsonObject bean = ApiStandIn.obj("userId", member.userID, "role", member.role,
                "nickname", member.nickname != null ? member.nickname : name, "realName", name,
                "avatar", user != null ? user.headUrl : student != null ? student.headUrl : null,
                "relationship", relationship);
        if (user != null) {
            bean.addProperty("subjectId", user.subjectId);
            bean.addProperty("organization", user.school != null ? user.school : group.schoolName);
            if (member.role == Store.ROLE_TEACHER) {
                bean.addProperty("phone", user.phone);
            }
        } else if (student != null) {
            bean.addProperty("studentId", student.id);
            bean.addProperty("studentName", name);
            bean.addProperty("organization", student.school != null ? student.school : group.schoolName);
        }
        return bean;
    }

    private static String pick(String first, String second) {
        return first != null && !first.isEmpty() ? first : second;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
