// Stand-in for the app's back end: the check-in paths (chat/check-in/*, chat/support/get-my-students).
package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Check-in tasks (Store.CheckIn) a teacher sets for groups, and the records (Store.CheckInRecord)
 * submitted for the groups' students, one a student and term day (one in all for a task done once).
 * A term day lies between the start and end dates and fits the term: once and daily every day,
 * weekdays Monday to Friday, weekly the days set in a 7-digit mask (Monday first), monthly the days
 * of the month set in a 31-digit mask. The participants of a task are the members with role student
 * of its groups; a parent submits for its own students, a student for itself, only on a term day
 * between the start and the end. Creating a task posts its card (custom message 110 "checkIn", data
 * the task as CheckInBean JSON) from the teacher into each group's chat and records the check-in as
 * sent to the other members (message/check-new counts it until message/read). Calendars and day
 * records are counted from the records.
 */
class CheckInPart extends Part {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    CheckInPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("chat/check-in/add", this::add);
        auth("chat/check-in/list", this::list);
        auth("chat/check-in/detail", this::detail);
        auth("chat/check-in/calendar-info", this::calendar);
        auth("chat/check-in/day-record-info", this::dayRecords);
        auth("chat/check-in/add-record", this::addRecord);
        auth("chat/check-in/delete", this::delete);
        auth("chat/support/get-my-students", this::myStudents);
    }

    /* ---------------- tasks ---------------- */

    /**
     * A teacher sets a task for groups it is in; answers the task's id.
     */
    private Object add(Call call) {
        Store.User user = call.session.student ? null : store.users.get(call.session.userId);
        if (user == null || user.role != Store.ROLE_TEACHER) {
            throw new Fail("只有老师可以创建打卡任务");
        }
        Store.CheckIn task = new Store.CheckIn();
        task.title = call.required("title");
        task.content = call.required("content");
        task.supplement = call.str("supplement");
        task.type = number(call.required("type"));
        if (task.type < 2 || task.type > 5) {
            throw new Fail("打卡类型不正确");
        }
        task.termType = number(call.required("termType"));
        task.termConfig = call.str("termConfig");
        if (task.termType < 1 || task.termType > 5) {
            throw new Fail("打卡周期不正确");
        }
        if (task.termType == 4 && !mask(task.termConfig, 7) || task.termType == 5 && !mask(task.termConfig, 31)) {
            throw new Fail("请选择指定周期");
        }
        task.startTime = call.required("startTime");
        task.endTime = call.required("endTime");
        LocalDateTime start = time(task.startTime);
        LocalDateTime end = time(task.endTime);
        if (!end.isAfter(start)) {
            throw new Fail("截止时间必须晚于开始时间");
        }
        if (end.isBefore(LocalDateTime.now())) {
            throw new Fail("截止时间已过");
        }
        task.files.addAll(strings(call.jsonArray("files")));
        List<String> groupIds = strings(call.jsonArray("classId"));
        if (groupIds.isEmpty()) {
            throw new Fail("请至少选择一个群组");
        }
        for (String groupId : new LinkedHashSet<>(groupIds)) {
            Store.ImGroup group = store.imGroups.get(groupId);
            if (group == null || group.status == 2 || !group.members.containsKey(user.id)) {
                throw new Fail("不是该群成员，无法发布打卡");
            }
            task.classIds.add(groupId);
        }
        task.id = store.nextId();
        task.creatorId = user.id;
        task.createTime = Store.now();
        store.checkIns.put(task.id, task);
        ImPart im = new ImPart(server);
        for (String groupId : task.classIds) {
            JsonObject card = ApiStandIn.obj("id", task.id, "title", task.title, "content", task.content,
                    "userName", store.name(task.creatorId), "endTime", task.endTime, "type", task.type,
                    "classId", groupId, "files", task.files);
            im.sendCard(user.id, groupId, "checkIn", card.toString());
            for (String memberId : store.imGroups.get(groupId).members.keySet()) {
                if (!memberId.equals(user.id)) {
                    store.sentMessages.add(memberId + "/checkin/" + task.id);
                }
            }
        }
        return task.id;
    }

    /**
     * The tasks the caller sees (set by it, or for a group it or its student is in), newest first,
     * only those for the groups in classIds when some are sent.
     */
    private Object list(Call call) {
        List<String> groupIds = strings(call.jsonArray("classIds"));
        List<JsonObject> beans = new ArrayList<>();
        List<Store.CheckIn> tasks = new ArrayList<>(store.checkIns.values());
        Collections.reverse(tasks);
        for (Store.CheckIn task : tasks) {
            if (sees(call, task) && (groupIds.isEmpty() || !Collections.disjoint(groupIds, task.classIds))) {
                beans.add(bean(call, task));
            }
        }
        return page(call, beans);
    }

    private Object detail(Call call) {
        return bean(call, task(call, call.required("id")));
    }

    /**
     * The days from startDate to endDate: needCheckIn on term days, isCheckIn when the students
     * the caller answers for (its own, or all participants for the teacher) have all checked in.
     */
    private Object calendar(Call call) {
        Store.CheckIn task = task(call, call.required("checkInId"));
        LocalDate from = day(call.required("startDate"));
        LocalDate to = day(call.required("endDate"));
        if (to.isBefore(from) || from.plusDays(62).isBefore(to)) {
            throw new Fail("日期范围不正确");
        }
        List<String> students = call.session.userId.equals(task.creatorId) ? store.studentMembers(task.classIds) : mine(call, task);
        JsonArray days = new JsonArray();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            boolean all = !students.isEmpty();
            for (String studentId : students) {
                all &= done(task, studentId, date);
            }
            days.add(ApiStandIn.obj("statDate", date.format(DAY), "needCheckIn", termDay(task, date),
                    "isCheckIn", all));
        }
        return days;
    }

    /**
     * One day of a task: the participants, how many checked in, and that day's records (of one
     * student when studentId is sent), most check-ins first.
     */
    private Object dayRecords(Call call) {
        Store.CheckIn task = task(call, call.required("checkInId"));
        LocalDate date = day(call.required("statDate"));
        String only = call.str("studentId");
        List<String> participants = store.studentMembers(task.classIds);
        int finished = 0;
        for (String studentId : participants) {
            if (done(task, studentId, date)) {
                finished++;
            }
        }
        List<Store.CheckInRecord> records = new ArrayList<>();
        for (Store.CheckInRecord record : store.checkInRecords.values()) {
            if (record.checkInId.equals(task.id) && (only == null || only.isEmpty() || only.equals(record.studentId))
                    && (task.termType == 1 || record.statDate.equals(date.format(DAY)))) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparingInt((Store.CheckInRecord r) -> -count(task, r.studentId))
                .thenComparing(r -> r.addTime));
        JsonArray rank = new JsonArray();
        for (Store.CheckInRecord record : records) {
            rank.add(ApiStandIn.obj("id", record.id, "studentId", record.studentId,
                    "studentName", store.name(record.studentId), "headUrl", store.face(record.studentId),
                    "addTime", record.addTime, "content", record.content, "files", record.files,
                    "totalCount", count(task, record.studentId)));
        }
        return ApiStandIn.obj("statDate", date.format(DAY), "totalCount", participants.size(),
                "finishCount", finished, "rankList", rank);
    }

    /* ---------------- records ---------------- */

    /**
     * A student's check-in for today, sent by the student or a parent of it.
     */
    private Object addRecord(Call call) {
        Store.CheckIn task = task(call, call.required("checkInId"));
        String studentId = call.str("studentId");
        if (studentId == null || studentId.isEmpty()) {
            throw new Fail("请选择学生");
        }
        if (!mine(call, task).contains(studentId)) {
            throw new Fail("不能为该学生打卡");
        }
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(time(task.startTime))) {
            throw new Fail("打卡尚未开始");
        }
        if (now.isAfter(time(task.endTime))) {
            throw new Fail("打卡已截止");
        }
        LocalDate today = now.toLocalDate();
        if (!termDay(task, today)) {
            throw new Fail("今天不是打卡日");
        }
        if (done(task, studentId, today)) {
            throw new Fail(task.termType == 1 ? "已经打过卡了" : "今天已经打过卡了");
        }
        List<String> files = strings(call.jsonArray("files"));
        if (files.isEmpty()) {
            throw new Fail("请上传打卡内容");
        }
        Store.CheckInRecord record = new Store.CheckInRecord();
        record.id = store.nextId();
        record.checkInId = task.id;
        record.studentId = studentId;
        record.userId = call.session.userId;
        record.content = call.str("content");
        record.files.addAll(files);
        record.statDate = today.format(DAY);
        record.addTime = Store.now();
        store.checkInRecords.put(record.id, record);
        return ApiStandIn.obj("id", record.id);
    }

    /**
     * A record goes, by the task's teacher, the student or a parent of it.
     */
    private Object delete(Call call) {
        Store.CheckInRecord record = store.checkInRecords.get(call.required("id"));
        if (record == null) {
            throw new Fail("打卡记录不存在");
        }
        Store.CheckIn task = store.checkIns.get(record.checkInId);
        Store.Student student = store.students.get(record.studentId);
        String me = call.session.userId;
        if (!me.equals(task.creatorId) && !me.equals(record.studentId)
                && (student == null || !student.parents.containsKey(me))) {
            throw new Fail("没有权限删除该打卡");
        }
        store.checkInRecords.remove(record.id);
        return null;
    }

    /**
     * The caller's students in a group ({userId, nickname, headUrl}): the student itself for a
     * student, a parent's students who are members.
     */
    private Object myStudents(Call call) {
        Store.ImGroup group = store.imGroups.get(call.required("classId"));
        if (group == null) {
            throw new Fail("群组不存在");
        }
        JsonArray list = new JsonArray();
        for (String studentId : students(call, group)) {
            list.add(ApiStandIn.obj("userId", studentId, "nickname", store.name(studentId), "headUrl", store.face(studentId)));
        }
        return list;
    }

    /* ---------------- helpers ---------------- */

    /** The task as CheckInBean reads it, for the caller. */
    private JsonObject bean(Call call, Store.CheckIn task) {
        String me = call.session.userId;
        String classId = task.classIds.get(0);
        for (String groupId : task.classIds) {
            Store.ImGroup group = store.imGroups.get(groupId);
            if (group != null && (group.members.containsKey(me) || !students(call, group).isEmpty())) {
                classId = groupId;
                break;
            }
        }
        List<String> mine = mine(call, task);
        LocalDateTime now = LocalDateTime.now();
        boolean open = !now.isBefore(time(task.startTime)) && !now.isAfter(time(task.endTime))
                && termDay(task, now.toLocalDate());
        boolean checkedIn = !mine.isEmpty();
        for (String studentId : mine) {
            checkedIn &= done(task, studentId, now.toLocalDate());
        }
        String key = me + "/checkin/" + task.id;
        return ApiStandIn.obj("id", task.id, "title", task.title, "content", task.content,
                "supplement", task.supplement, "userName", store.name(task.creatorId), "type", task.type,
                "termType", task.termType, "termConfig", task.termConfig, "startTime", task.startTime,
                "endTime", task.endTime, "files", task.files, "classId", classId, "createTime", task.createTime,
                "needCheckIn", open && !mine.isEmpty(), "isCheckIn", checkedIn,
                "messageRead", !store.sentMessages.contains(key) || store.readMessages.contains(key));
    }

    /** A task the caller may see, or "打卡任务不存在". */
    private Store.CheckIn task(Call call, String id) {
        Store.CheckIn task = store.checkIns.get(id);
        if (task == null || !sees(call, task)) {
            throw new Fail("打卡任务不存在");
        }
        return task;
    }

    private boolean sees(Call call, Store.CheckIn task) {
        if (call.session.userId.equals(task.creatorId)) {
            return true;
        }
        for (String groupId : task.classIds) {
            Store.ImGroup group = store.imGroups.get(groupId);
            if (group != null && (group.members.containsKey(call.session.userId) || !students(call, group).isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /** The participants the caller answers for: itself as a student, or a parent's students. */
    private List<String> mine(Call call, Store.CheckIn task) {
        List<String> mine = new ArrayList<>();
        for (String studentId : store.studentMembers(task.classIds)) {
            Store.Student student = store.students.get(studentId);
            if (studentId.equals(call.session.userId)
                    || student != null && student.parents.containsKey(call.session.userId)) {
                mine.add(studentId);
            }
        }
        return mine;
    }

    /** The caller's students (or itself as a student) among a group's members. */
    private List<String> students(Call call, Store.ImGroup group) {
        List<String> ids = new ArrayList<>();
        for (Store.ImMember member : group.members.values()) {
            Store.Student student = store.students.get(member.userID);
            if (member.role == Store.ROLE_STUDENT && student != null && (member.userID.equals(call.session.userId)
                    || student.parents.containsKey(call.session.userId))) {
                ids.add(member.userID);
            }
        }
        return ids;
    }

    /** Whether the date is one the task asks for. */
    private static boolean termDay(Store.CheckIn task, LocalDate date) {
        if (date.isBefore(time(task.startTime).toLocalDate()) || date.isAfter(time(task.endTime).toLocalDate())) {
            return false;
        }
        switch (task.termType) {
            case 3:
                return date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY;
            case 4:
                return task.termConfig.charAt(date.getDayOfWeek().getValue() - 1) == '1';
            case 5:
                return task.termConfig.charAt(date.getDayOfMonth() - 1) == '1';
            default:
                return true;
        }
    }

    /** Whether the student has checked in for that day (at all, for a task done once). */
    private boolean done(Store.CheckIn task, String studentId, LocalDate date) {
        for (Store.CheckInRecord record : store.checkInRecords.values()) {
            if (record.checkInId.equals(task.id) && record.studentId.equals(studentId)
                    && (task.termType == 1 || record.statDate.equals(date.format(DAY)))) {
                return true;
            }
        }
        return false;
    }

    /** How many times the student has checked in for the task. */
    private int count(Store.CheckIn task, String studentId) {
        int count = 0;
        for (Store.CheckInRecord record : store.checkInRecords.values()) {
            if (record.checkInId.equals(task.id) && record.studentId.equals(studentId)) {
                count++;
            }
        }
        return count;
    }

    private static boolean mask(String config, int length) {
        return config != null && config.matches("[01]{" + length + "}") && config.contains("1");
    }

    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text, TIME);
        } catch (DateTimeParseException e) {
            throw new Fail("时间格式不正确");
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail("日期格式不正确");
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确");
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                if (!element.isJsonNull() && !element.getAsString().isEmpty()) {
                    list.add(element.getAsString());
                }
            }
        }
        return list;
    }
}
