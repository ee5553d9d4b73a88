// Stand-in for the app's back end: group notices (chat/notice/*), their cards in the group chats and their confirmations.
package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notices ({@link Store#notices}) published by the teachers of groups (members with role teacher,
 * or the owner and admins) into one or more of the store's IM groups. Publishing posts the notice
 * card (custom message 110, extension "notice", data the notice as GroupNoticeBean JSON) into each
 * group's chat in the teacher's name, and counts it as sent to every other member for the home
 * tab's unread badge (message/check-new, message/read). The members of a notice's groups read it;
 * its students are the groups' student members, and a student's parent (or the student) confirms
 * for the student, until the deadline. "confirm" in a notice tells whether the caller's current
 * student confirmed it, "messageRead" whether the caller marked it read.
 */
class NoticePart extends Part {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final ImPart im;

    NoticePart(ApiStandIn server) {
        super(server);
        im = new ImPart(server);
    }

    @Override
    void routes() {
        auth("chat/notice/add", this::add);
        auth("chat/notice/list", this::list);
        auth("chat/notice/detail", this::detail);
        auth("chat/notice/add-record", this::confirm);
    }

    /**
     * classId (groups), title, content, endTime (optional), files (image urls), needConfirm,
     * pinned, type. Answers the notice's id.
     */
    private Object add(Call call) {
        String me = call.session.userId;
        JsonArray groupIds = call.jsonArray("classId");
        if (groupIds == null || groupIds.isEmpty()) {
            throw new Fail("请选择发布的群组");
        }
        Store.Notice notice = new Store.Notice();
        for (JsonElement id : groupIds) {
            Store.ImGroup group = store.imGroups.get(id.getAsString());
            Store.ImMember member = group == null || group.status == 2 ? null : group.members.get(me);
            if (member == null) {
                throw new Fail("您不在该群聊中");
            }
            if (member.role != Store.ROLE_TEACHER && member.roleLevel < 60) {
                throw new Fail("只有老师可以发布通知");
            }
            notice.groupIds.add(group.groupID);
        }
        notice.title = call.required("title");
        notice.content = call.required("content");
        notice.endTime = call.str("endTime");
        if (notice.endTime != null && parse(notice.endTime) == null) {
            throw new Fail("截止时间格式不正确");
        }
        JsonArray files = call.jsonArray("files");
        if (files != null) {
            for (JsonElement file : files) {
                notice.files.add(file.getAsString());
            }
        }
        notice.needConfirm = Boolean.parseBoolean(call.str("needConfirm"));
        notice.pinned = Boolean.parseBoolean(call.str("pinned"));
        notice.type = call.str("type") == null ? 1 : Integer.parseInt(call.str("type"));
        notice.id = store.nextId();
        notice.publisherId = me;
        notice.createTime = Store.now();
        store.notices.put(notice.id, notice);

        JsonObject card = ApiStandIn.obj("id", notice.id, "title", notice.title, "content", notice.content,
                "userName", store.name(me), "createTime", notice.createTime, "endTime", notice.endTime,
                "needConfirm", notice.needConfirm);
        for (String groupId : notice.groupIds) {
            im.sendCard(me, groupId, "notice", card.toString());
            for (String member : store.imGroups.get(groupId).members.keySet()) {
                if (!member.equals(me)) {
                    store.sentMessages.add(member + "/notice/" + notice.id);
                }
            }
        }
        return notice.id;
    }

    /**
     * The notices of the groups in classIds (all the caller's groups when absent) of the type
     * sent (0 or absent: any), pinned first, then newest first; paged.
     */
    private Object list(Call call) {
        String me = call.session.userId;
        List<String> groups = new ArrayList<>();
        JsonArray classIds = call.jsonArray("classIds");
        if (classIds != null && !classIds.isEmpty()) {
            for (JsonElement id : classIds) {
                if (!isMember(id.getAsString(), me)) {
                    throw new Fail("您不在该群聊中");
                }
                groups.add(id.getAsString());
            }
        } else {
            for (Store.ImGroup group : store.imGroups.values()) {
                if (isMember(group.groupID, me)) {
                    groups.add(group.groupID);
                }
            }
        }
        String type = call.str("type");
        List<Store.Notice> found = new ArrayList<>();
        for (Store.Notice notice : store.notices.values()) {
            boolean inGroups = false;
            for (String groupId : notice.groupIds) {
                inGroups |= groups.contains(groupId);
            }
            if (inGroups && (type == null || type.equals("0") || type.equals(String.valueOf(notice.type)))) {
                found.add(0, notice);
            }
        }
        found.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : b.createTime.compareTo(a.createTime));
        List<JsonObject> page = new ArrayList<>();
        for (Store.Notice notice : found) {
            page.add(bean(call, notice));
        }
        return page(call, page);
    }

    /**
     * The notice with its images, counts and one record a student of its groups.
     */
    private Object detail(Call call) {
        Store.Notice notice = visible(call, call.required("id"));
        JsonObject bean = bean(call, notice);
        JsonArray records = new JsonArray();
        int acknowledged = 0;
        for (String studentId : store.studentMembers(notice.groupIds)) {
            boolean acknowledge = notice.confirmations.containsKey(studentId);
            acknowledged += acknowledge ? 1 : 0;
            records.add(ApiStandIn.obj("studentId", studentId, "studentName", store.name(studentId),
                    "headUrl", store.face(studentId), "acknowledge", acknowledge));
        }
        JsonArray files = new JsonArray();
        for (String file : notice.files) {
            files.add(file);
        }
        bean.add("files", files);
        bean.addProperty("acknowledgeCount", acknowledged);
        bean.addProperty("studentCount", records.size());
        bean.add("records", records);
        return bean;
    }

    /**
     * noticeId, studentId: the caller (the student, or a parent of the student) confirms the
     * notice for a student of its groups, before the deadline. Confirming again changes nothing.
     */
    private Object confirm(Call call) {
        Store.Notice notice = visible(call, call.required("noticeId"));
        String studentId = call.required("studentId");
        if (!notice.needConfirm) {
            throw new Fail("该通知无需确认");
        }
        if (notice.endTime != null && new Date().after(parse(notice.endTime))) {
            throw new Fail("已超过确认截止时间");
        }
        Store.Student student = store.students.get(studentId);
        boolean mine = call.session.student ? studentId.equals(call.session.userId)
                : student != null && student.parents.containsKey(call.session.userId);
        if (!mine) {
            throw new Fail("只能为自己的孩子确认");
        }
        if (!store.studentMembers(notice.groupIds).contains(studentId)) {
            throw new Fail("该学生不在通知的群组中");
        }
        notice.confirmations.putIfAbsent(studentId, Store.now());
        return null;
    }

    /** The notice, when the caller published it or is in one of its groups. */
    private Store.Notice visible(Call call, String id) {
        Store.Notice notice = store.notices.get(id);
        if (notice == null) {
            throw new Fail("通知不存在");
        }
        boolean allowed = notice.publisherId.equals(call.session.userId);
        for (String groupId : notice.groupIds) {
            allowed |= isMember(groupId, call.session.userId);
        }
        if (!allowed) {
            throw new Fail("无权查看该通知");
        }
        return notice;
    }

    /** The notice as GroupNoticeBean reads it, for the caller. */
    private JsonObject bean(Call call, Store.Notice notice) {
        Store.Student student = store.currentStudent(call.session);
        String key = call.session.userId + "/notice/" + notice.id;
        return ApiStandIn.obj("id", notice.id, "title", notice.title, "content", notice.content,
                "userName", store.name(notice.publisherId), "createTime", notice.createTime, "endTime", notice.endTime,
                "needConfirm", notice.needConfirm, "pinned", notice.pinned, "type", notice.type,
                "confirm", student != null && notice.confirmations.containsKey(student.id),
                "messageRead", !store.sentMessages.contains(key) || store.readMessages.contains(key));
    }

    private boolean isMember(String groupId, String userId) {
        Store.ImGroup group = store.imGroups.get(groupId);
        return group != null && group.status != 2 && group.members.containsKey(userId);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
