package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the API stand-in holds in memory, as plain records in plain maps. Tests read it through
 * ApiStandIn.store(); the server changes it only while holding its lock.
 * <p>
 * A phone number is one account (User) with a current role, parent (3) or teacher (2); students
 * are records of their own, linked to one or more parents with a relationship code each. A student
 * logs in with a parent's phone and the student's own password. Every id, user or student, comes
 * from one counter, so ids are also unique IM user ids.
 */
public class Store {

    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_PARENT = 3;

    /** A phone account. */
    public static class User {
        public String id;
        public String phone;
        /** 2 teacher or 3 parent: the mode the account is in now. */
        public int role = ROLE_PARENT;
        /** Set by user/add-identity: the account holds both identities and may switch. */
        public boolean bothRoles;
        /** False until the new account's role has been settled (see ApiStandIn.getUserInfo). */
        public boolean roleChosen;
        public String nickname;
        public String realName;
        public String headUrl;
        public String gradeId;
        public String school;
        public String subjectId;
        /** The student the parent is looking at, or null. */
        public String currentStudentId;
    }

    /** A student, shared by the parents in {@link #parents}. */
    public static class Student {
        public String id;
        /** The parent who added the student; the student stays with them when a family splits. */
        public String creatorId;
        public String nickname;
        public String realName;
        public String headUrl;
        public String gradeId;
        public String semester;
        public String school;
        /** The student's own login password, or null until a parent sets one. */
        public String password;
        /** Parent user id to relationship code (Params.RELATIONSHIPS), null when not told. */
        public final Map<String, String> parents = new LinkedHashMap<>();
        /** Chosen textbooks, one per subject at most. */
        public final List<Textbook> textbooks = new ArrayList<>();
    }

    /** One handed-out API token. */
    public static class Session {
        public String token;
        /** The user's id, or the student's id for a student login. */
        public String userId;
        public boolean student;
    }

    /** An invite code: "family" (owner is the inviting user), "class" or later ones. */
    public static class Invite {
        public String code;
        public String type;
        public String ownerId;
        /** The class for a class invite. */
        public String targetId;
        public String createTime;
        /** "yyyy-MM-dd HH:mm:ss", or null when it does not expire. */
        public String endTime;
        /** Shown by ssg/invite/detail, e.g. className or groupId. */
        public final Map<String, String> extra = new LinkedHashMap<>();
    }

    /** A school class owned by a teacher. */
    public static class SchoolClass {
        public String id;
        public String name;
        public String gradeId;
        public String school;
        public String teacherId;
        public String inviteCode;
    }

    /** A student bound to a class through its invite code. */
    public static class ClassBinding {
        public String id;
        public String classId;
        public String studentId;
        public String studentCode;
        public String realName;
        public String bindTime;
    }

    /** A TV bound by scanning its QR code. */
    public static class TvBinding {
        public String thirdId;
        public String thirdKey;
        public String userId;
        public String studentId;
        public String bindTime;
    }

    /** One textbook of the catalogue (Params.textbooks). */
    public static class Textbook {
        public String bookId;
        public String bookName;
        public String versionId;
        public String versionName;
        public String gradeId;
        public String subjectId;
        public String subjectName;
    }

    /** One app start (log/startup/add), with the duration reported later. */
    public static class StartupLog {
        public String id;
        public String userId;
        public String appVersion;
        public String channel;
        public String platform;
        public String startTime;
        public long duration;
    }

    /** An uploaded or generated file, served at its url. */
    public static class StoredFile {
        public String id;
        public String name;
        public String type;
        public String contentType;
        public byte[] bytes;
        public String url;
    }

    /** A request to join a group chat (chat/support/join-chat-group), waiting for the owner. */
    public static class JoinApplication {
        public String id;
        public String groupId;
        public String applicantId;
        public String inviterUserId;
        public String applyMsg;
        /** The whole body as sent (subject, teacherName or studentList). */
        public String body;
        public String applyTime;
        /** 0 pending, 1 accepted, -1 rejected (chat/support/handle-join-chat-group). */
        public int handleResult;
    }

    /** A practice session made by challenge/add. */
    public static class Challenge {
        public String id;
        public String studentId;
        public String subjectCode;
        public String gradeCode;
        public String semesterCode;
        public String challengeType;
        public String difficulty;
        public Integer limitDuration;
        public final List<JsonObject> questions = new ArrayList<>();
        public String createTime;
    }

    /* ---- camera features: wrong questions and restored papers; the learning tab lists them ---- */

    /** A wrong question, with WrongQuesBean's field names (userId is the student's id). */
    public static class WrongQuestion {
        public String id;
        public String userId;
        public String subjectCode;
        public String gradeCode;
        public String semesterCode;
        public String content;
        /** The question as photographed, and without handwriting. */
        public String imageUrl;
        public String restoreUrl;
        public Boolean grasped = false;
        /** ExplanationBean as JSON text. */
        public String explanation;
        public String createTime;
        public String knowledge;
        /** KnowledgeBean {knowledgeId, name} and SimilarQuestionBean objects. */
        public final JsonArray knowledges = new JsonArray();
        public final JsonArray questions = new JsonArray();
        /** 1 photographed, 2 from a restored paper, 3 answered by the AI. */
        public int questionType;
    }

    /** A restored paper, with RestorePaperResponse's field names. */
    public static class RestoredPaper {
        public String id;
        public String studentId;
        public String title;
        public String subjectCode;
        public String gradeCode;
        public String semesterCode;
        public String createTime;
        /** Pages {imageUrl (handwriting removed), originalImageUrl, wrongQuestions[{id,x,y,width,height,imageUrl,handwriteRemoveUrl}]}. */
        public JsonArray pageList;
    }

    public final Map<String, WrongQuestion> wrongQuestions = new LinkedHashMap<>();
    public final Map<String, RestoredPaper> restoredPapers = new LinkedHashMap<>();
    /** Similar questions handed out by content/ocr/get-question-similar-info-and-text, by id. */
    public final Map<String, JsonObject> similarQuestions = new LinkedHashMap<>();

    /* ---- end of camera features ---- */

    /* ---- learning tab, wrong-question papers: made from the wrong-question book ---- */

    /** A wrong-question paper, with WrongPaperResponse's field names. */
    public static class WrongPaper {
        public String id;
        public transient String studentId;
        public String title;
        public String subjectCode;
        public String gradeCode;
        public String semesterCode;
        public String downloadUrl;
        public Integer estimateMinutes;
        public String createTime;
        /** PrintConfigBean as sent. */
        public JsonObject printConfig;
        /** {id, imageUrl, grasped "1"/"0"} in the paper's order. */
        public JsonArray questionList;
    }

    public final Map<String, WrongPaper> wrongPapers = new LinkedHashMap<>();

    /* ---- end of wrong-question papers ---- */

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Invite> invites = new LinkedHashMap<>();
    public final Map<String, SchoolClass> classes = new LinkedHashMap<>();
    public final Map<String, ClassBinding> classBindings = new LinkedHashMap<>();
    public final Map<String, TvBinding> tvBindings = new LinkedHashMap<>();
    public final Map<String, StartupLog> startupLogs = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Set by a test: uploads are refused, as by a full store. */
    public boolean uploadsRefused;
    public final List<JoinApplication> joinApplications = new ArrayList<>();
    public final Map<String, Challenge> challenges = new LinkedHashMap<>();
    /**
     * The question bank challenge/add draws from: one JSON object a question, matched on
     * subjectCode, gradeCode, difficulty, knowledgeId and category where it has them. Empty until
     * a part that keeps questions fills it.
     */
    public final List<JsonObject> questions = new ArrayList<>();
    /** Phone to the last SMS code sent and not yet used. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** IM user id to its IM token. */
    public final Map<String, String> imTokens = new LinkedHashMap<>();
    /** IM user ids logged in to IM now. */
    public final Set<String> imOnline = new HashSet<>();
    /** "userId/type/messageId" of every notice ("notice") and check-in ("checkin") sent to a user. */
    public final Set<String> sentMessages = new LinkedHashSet<>();
    /** "userId/type/messageId" of every message marked read. */
    public final Set<String> readMessages = new HashSet<>();

    /* ---- homework correction, photo translation, AI essays, notes (StudyToolsPart) ---- */

    /** A homework photo split into questions by divide-area; a record once add-log sends it back. */
    public static class Homework {
        public String id;
        public String studentId;
        public String imageUrl;
        /** The questions (HomeworkBean JSON), each with its answer items once corrected. */
        public com.google.gson.JsonArray items;
        /** The corrected questions as add-log sent them (a JSON array in a string); null before. */
        public String detail;
        /** 0 while correcting, 1 once logged: the record list shows status 1 only. */
        public int status;
        public String createTime;
    }

    /** An AI chat kept for the record lists: type "photoTranslation" or "chineseWriting". */
    public static class ChatLog {
        public String id;
        public String studentId;
        public String type;
        public String input;
        public String content;
        public String imageUrl;
        public int status = 1;
        public String createTime;
    }

    /** One tag of a note, as MyNoteResponse.TagListBean reads it. */
    public static class NoteTag {
        public String name;
    }

    /** A student's note; the fields are those MyNoteResponse reads, so it serializes as one. */
    public static class Note {
        public String id;
        public transient String studentId;
        public String title;
        public String content;
        public String subjectCode;
        public String gradeCode;
        public String semesterCode;
        public String imageUrl;
        public String createTime;
        public int viewCount;
        public final List<NoteTag> tagList = new ArrayList<>();
    }

    public final Map<String, Homework> homework = new LinkedHashMap<>();
    public final Map<String, ChatLog> chatLogs = new LinkedHashMap<>();
    public final Map<String, Note> notes = new LinkedHashMap<>();

    // ---- learning tab: practice, lesson videos, study reports (LearningPart) ----

    /**
     * One answer to a question of a practice session, as the H5 answer page records it: right, or
     * wrong with the reason the page gives (e.g. 计算错误). time is "yyyy-MM-dd HH:mm:ss".
     */
    public static class Answer {
        public String studentId;
        public String challengeId;
        public JsonObject question;
        public boolean right;
        public String errorReason;
        public String time;
        /** Seconds spent on the question. */
        public int duration;
    }

    /** Study time of a lesson video (stu/resourceStudyRecord/add). */
    public static class VideoRecord {
        public String id;
        public String studentId;
        public String resourceId;
        public int studyDuration;
        public String time;
    }

    public final List<Answer> answers = new ArrayList<>();
    public final List<VideoRecord> videoRecords = new ArrayList<>();
    /** Books (bookId) whose chapters' questions are in {@link #questions}. */
    public final Set<String> bankedBooks = new HashSet<>();

    // ---- end of practice, lesson videos, study reports ----

    /* ---- check-ins (CheckInPart): tasks a teacher sets for groups, records submitted for students ---- */

    /** A check-in task, set for the IM groups in classIds. */
    public static class CheckIn {
        public String id;
        public String creatorId;
        public String title;
        public String content;
        public String supplement;
        /** 2 video, 3 pictures, 4 audio, 5 document. */
        public int type;
        /** 1 once, 2 daily, 3 weekdays, 4 weekly (termConfig 7 digits, Monday first), 5 monthly (31 digits). */
        public int termType;
        public String termConfig;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String startTime;
        public String endTime;
        public final List<String> files = new ArrayList<>();
        public final List<String> classIds = new ArrayList<>();
        public String createTime;
    }

    /** One student's check-in for one day of a task (the only one for a task done once). */
    public static class CheckInRecord {
        public String id;
        public String checkInId;
        public String studentId;
        /** Who submitted it: the student or one of its parents. */
        public String userId;
        public String content;
        public final List<String> files = new ArrayList<>();
        /** The day it counts for, "yyyy-MM-dd". */
        public String statDate;
        public String addTime;
    }

    public final Map<String, CheckIn> checkIns = new LinkedHashMap<>();
    public final Map<String, CheckInRecord> checkInRecords = new LinkedHashMap<>();

    /* ---- end of check-ins ---- */


    /* ---- group files and album (GroupFilesPart) ---- */

    /**
     * A file of a group's files or a picture of its album, with GroupFileBean's (and
     * GroupAlbumBean's) field names; addTime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class GroupFile {
        public String id;
        public transient String groupId;
        /** The uploader's IM user id. */
        public transient String userId;
        public String fileName;
        public String fileUrl;
        public long fileSize;
        public String userName;
        public String addTime;
        /** document, image, video or other, from the name's extension (the files screen's tabs). */
        public String fileType;
    }

    public final List<GroupFile> groupFiles = new ArrayList<>();
    public final List<GroupFile> groupAlbum = new ArrayList<>();

    /* ---- end of group files and album ---- */

    /* ---------------- IM (messages tab, ImPart): groups, members, conversations, messages ---------------- */

    /** A group chat; its members by IM user id. */
    public static class ImGroup {
        public String groupID;
        public String groupName;
        public String faceURL;
        public String notification;
        /** App data as JSON, e.g. {"allowParentPrivateChat":true,"schoolName":"..."}. */
        public String ex;
        public String ownerUserID;
        /** 0 normal, 3 everyone muted but owner and admins, 2 dismissed. */
        public int status;
        public long createTime;
        public String schoolName;
        public String province;
        public String city;
        public String area;
        public String grade;
        public final Map<String, ImMember> members = new LinkedHashMap<>();
    }

    /** A member of a group. */
    public static class ImMember {
        public String userID;
        /** The nickname in this group, or null for the user's own. */
        public String nickname;
        /** 100 owner, 60 admin, 20 member. */
        public int roleLevel = 20;
        /** 1 student, 2 teacher, 3 parent. */
        public int role;
        public long joinTime;
        /** Muted until then (ms), 0 when not. */
        public long muteEndTime;
    }

    /** One user's state of one conversation. */
    public static class ImConversation {
        public String conversationID;
        /** 1 two users, 3 (or 2) a group. */
        public int conversationType;
        /** The other user of a two-user conversation. */
        public String userID;
        public String groupID;
        public boolean pinned;
        /** 0 notify, 2 do not disturb. */
        public int recvMsgOpt;
        /** Messages up to this seq are read. */
        public int readSeq;
        /** Messages up to this seq are gone for this user (cleared or deleted). */
        public int clearSeq;
        /** Deleted from the list until a new message comes. */
        public boolean hidden;
    }

    public final Map<String, ImGroup> imGroups = new LinkedHashMap<>();
    /** conversationID to its messages (Message JSON as the SDK names the fields), in seq order. */
    public final Map<String, List<JsonObject>> imMessages = new LinkedHashMap<>();
    /** IM user id to its conversations by id. */
    public final Map<String, Map<String, ImConversation>> imConversations = new LinkedHashMap<>();
    /** IM user id to the events for its client ({"type":..,"data":..}); a poll cursor is an index here. */
    public final Map<String, List<JsonObject>> imEvents = new LinkedHashMap<>();
    /** "userID/clientMsgID" to the message's localEx on that user's device. */
    public final Map<String, String> imLocalEx = new LinkedHashMap<>();
    /** "userID/clientMsgID" of messages the user deleted on the device. */
    public final Set<String> imDeleted = new HashSet<>();

    /**
     * The conversation of two users ("si_" + the smaller id + "_" + the other) or of a group
     * ("sg_" + id for session type 3, "g_" + id for 2).
     */
    public static String imConversationID(String userID, String peerOrGroupID, int sessionType) {
        if (sessionType == 1) {
            boolean first = userID.compareTo(peerOrGroupID) <= 0;
            return "si_" + (first ? userID : peerOrGroupID) + "_" + (first ? peerOrGroupID : userID);
        }
        return (sessionType == 3 ? "sg_" : "g_") + peerOrGroupID;
    }

    /* ---- group notices (NoticePart) ---- */

    /** A notice a teacher published into groups (chat/notice/add). */
    public static class Notice {
        public String id;
        public String publisherId;
        public final List<String> groupIds = new ArrayList<>();
        public String title;
        public String content;
        /** Confirm deadline "yyyy-MM-dd HH:mm:ss", or null for none. */
        public String endTime;
        public boolean needConfirm;
        public boolean pinned;
        public int type;
        public String createTime;
        /** Image urls. */
        public final List<String> files = new ArrayList<>();
        /** Student id to the time the student's confirmation came. */
        public final Map<String, String> confirmations = new LinkedHashMap<>();
    }

    public final Map<String, Notice> notices = new LinkedHashMap<>();

    /* ---- end of group notices ---- */

    private final AtomicLong mIds = new AtomicLong(100000);
    private final SecureRandom mRandom = new SecureRandom();

    public String nextId() {
        return String.valueOf(mIds.incrementAndGet());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account for a phone, made as a new parent when there is none.
     */
    public User userFor(String phone) {
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.id = nextId();
            user.phone = phone;
            user.nickname = "用户" + phone.substring(phone.length() - 4);
            users.put(user.id, user);
        }
        return user;
    }

    public Session newSession(String userId, boolean student) {
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.userId = userId;
        session.student = student;
        sessions.put(session.token, session);
        return session;
    }

    /**
     * A new six-digit SMS code for the phone; it replaces any earlier one.
     */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    /**
     * True when code is the phone's pending SMS code; the code is used up then.
     */
    public boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /**
     * The IM token of an IM user id, made on first use.
     */
    public String imToken(String userId) {
        return imTokens.computeIfAbsent(userId, id -> UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * A new invite with a six-digit code not in use.
     */
    public Invite newInvite(String type, String ownerId) {
        String code;
        do {
            code = String.format("%06d", mRandom.nextInt(1_000_000));
        } while (invites.containsKey(code));
        Invite invite = new Invite();
        invite.code = code;
        invite.type = type;
        invite.ownerId = ownerId;
        invite.createTime = now();
        invites.put(code, invite);
        return invite;
    }

    /**
     * The students linked to a parent, in the order they were added.
     */
    public List<Student> studentsOf(String parentId) {
        List<Student> result = new ArrayList<>();
        for (Student student : students.values()) {
            if (student.parents.containsKey(parentId)) {
                result.add(student);
            }
        }
        return result;
    }

    /**
     * The student a session works on: the student itself for a student login, otherwise the
     * user's current student. Null when there is none.
     */
    public Student currentStudent(Session session) {
        if (session.student) {
            return students.get(session.userId);
        }
        User user = users.get(session.userId);
        return user == null || user.currentStudentId == null ? null : students.get(user.currentStudentId);
    }

    /**
     * Unlinks a parent from a student. A parent whose current student this was moves on to
     * another of their students, or to none.
     */
    public void unlink(Student student, String parentId) {
        student.parents.remove(parentId);
        User parent = users.get(parentId);
        if (parent != null && student.id.equals(parent.currentStudentId)) {
            List<Student> left = studentsOf(parentId);
            parent.currentStudentId = left.isEmpty() ? null : left.get(0).id;
        }
    }

    /**
     * The classes a student is bound to.
     */
    public List<ClassBinding> bindingsOf(String studentId) {
        List<ClassBinding> result = new ArrayList<>();
        for (ClassBinding binding : classBindings.values()) {
            if (binding.studentId.equals(studentId)) {
                result.add(binding);
            }
        }
        return result;
    }

    public StoredFile addFile(String name, String type, String contentType, byte[] bytes, String rootUrl) {
        StoredFile file = new StoredFile();
        file.id = nextId();
        file.name = name;
        file.type = type;
        file.contentType = contentType;
        file.bytes = bytes;
        file.url = rootUrl + "/files/" + file.id + "/" + name;
        files.put(file.id, file);
        return file;
    }

    /**
     * The kept file a URL of this server names (".../files/{id}/{name}"), or null.
     */
    public StoredFile fileAt(String url) {
        int at = url.indexOf("/files/");
        return at < 0 ? null : files.get(url.substring(at + "/files/".length()).split("/")[0]);
    }

    /** A user's or student's name: the real name when given, else the nickname; else the id. */
    public String name(String id) {
        User user = users.get(id);
        if (user != null) {
            return user.realName != null && !user.realName.isEmpty() ? user.realName : user.nickname;
        }
        Student student = students.get(id);
        if (student != null) {
            return student.realName != null && !student.realName.isEmpty() ? student.realName : student.nickname;
        }
        return id;
    }

    /** A user's or student's avatar URL, or null. */
    public String face(String id) {
        User user = users.get(id);
        if (user != null) {
            return user.headUrl;
        }
        Student student = students.get(id);
        return student == null ? null : student.headUrl;
    }

    /** The members with role student of the groups, each once (the participants of a notice or check-in). */
    public List<String> studentMembers(List<String> groupIds) {
        Set<String> ids = new LinkedHashSet<>();
        for (String groupId : groupIds) {
            ImGroup group = imGroups.get(groupId);
            if (group != null) {
                for (ImMember member : group.members.values()) {
                    if (member.role == ROLE_STUDENT) {
                        ids.add(member.userID);
                    }
                }
            }
        }
        return new ArrayList<>(ids);
    }
}
