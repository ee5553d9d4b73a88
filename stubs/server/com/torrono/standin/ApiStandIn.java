// Stand-in for the app's back end: answers the API paths the app calls, from what it keeps in memory.
package com.torrono.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's back end on 127.0.0.1, one mockwebserver port. Point BaseConfig.URL_API at
 * {@link #apiUrl()} and IMConstants.IM_API_URL at {@link #imApiUrl()}.
 * <p>
 * Paths under /khx-api/ ("//" counts as "/") answer HTTP 200 with the envelope the app parses,
 * {"code":0,"text":"ok","data":...}, or a non-zero code and a text when the request is refused.
 * Every path but login, SMS and common params needs the X-Api-Token header to hold a token this
 * server handed out; otherwise it answers HTTP 401 {"code":401,"text":"401 Unauthorized"}, which
 * the app takes as a forced logout. The OpenIM stand-in's /im/login and /im/logout sit at the root
 * and answer {"errCode":0,"errMsg":""}. Uploaded files are served back at /files/. The WebSocket
 * /khx-api/wsServer ({@link Stomp}) streams AI answers; /h5/index.html is the H5 answer page.
 * <p>
 * To serve a new path, add a handler method and one line in {@link #routes()}: {@code open} for
 * paths without a token, {@code auth} for the rest. A handler returns the data (JsonElement, Map,
 * List, String, number, or null) or throws {@link Fail} to refuse; requests are handled one at a
 * time under the store's lock.
 */
public class ApiStandIn {

    private static final String BASE = "/khx-api/";
    private static final String ANSWER_PAGE = "/h5/index.html";
    private static final Gson GSON = new Gson();
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Held so the level set here stays: mockwebserver logs every request at INFO.
     */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MOCK_LOG.setLevel(Level.WARNING);
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final MockWebServer mServer = new MockWebServer();
    private final Store mStore = new Store();
    private final Map<String, Handler> mOpen = new HashMap<>();
    private final Map<String, Handler> mAuth = new HashMap<>();
    private final Stomp mStomp = new Stomp();
    private String mRootUrl;
    private Map<String, String> mCyclopedia;

    private ApiStandIn() {
        routes();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return ApiStandIn.this.dispatch(request);
            }
        });
    }

    /**
     * Starts a server on 127.0.0.1 on a free port.
     */
    public static ApiStandIn start() {
        ApiStandIn standIn = new ApiStandIn();
        try {
            standIn.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        standIn.mRootUrl = "http://127.0.0.1:" + standIn.mServer.getPort();
        return standIn;
    }

    /**
     * The base URL for BaseConfig.URL_API, ending in "/khx-api/".
     */
    public String apiUrl() {
        return mRootUrl + BASE;
    }

    /**
     * The IM api address (no trailing slash) for the OpenIM stand-in.
     */
    public String imApiUrl() {
        return mRootUrl;
    }

    /**
     * The STOMP push of AI answers.
     */
    Stomp stomp() {
        return mStomp;
    }

    /**
     * The server's own address, for URLs of files it keeps.
     */
    String rootUrl() {
        return mRootUrl;
    }

    /**
     * The H5 answer page for BaseConfig.ANSWER_QUESTIONS_H5_URL (the app appends "?id=...").
     */
    public String answerPageUrl() {
        return mRootUrl + ANSWER_PAGE + "#/";
    }

    public void shutdown() {
        try {
            mServer.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * What the server holds; read it under its lock (synchronized (store()) {...}) while the app
     * may be calling.
     */
    public Store store() {
        return mStore;
    }

    /**
     * The SMS code last "sent" to a phone and not yet used, or null.
     */
    public String smsCode(String phone) {
        synchronized (mStore) {
            return mStore.smsCodes.get(phone);
        }
    }

    /**
     * Whether an IM user id (a user's or a student's id) is logged in to IM.
     */
    public boolean imLoggedIn(String userId) {
        synchronized (mStore) {
            return mStore.imOnline.contains(userId);
        }
    }

    /**
     * A parent account for the phone (made if new, its role settled), logged in: returns a token.
     */
    public String seedParent(String phone) {
        synchronized (mStore) {
            Store.User user = mStore.userFor(phone);
            user.role = Store.ROLE_PARENT;
            user.roleChosen = true;
            return mStore.newSession(user.id, false).token;
        }
    }

    /**
     * A teacher account for the phone (made if new, its role settled), logged in: returns a token.
     */
    public String seedTeacher(String phone) {
        synchronized (mStore) {
            Store.User user = mStore.userFor(phone);
            user.role = Store.ROLE_TEACHER;
            user.roleChosen = true;
            return mStore.newSession(user.id, false).token;
        }
    }

    /**
     * A student added by the parent with this phone (made as a parent if new), who then logs in
     * with that phone and the password (null for none). It becomes the parent's current student
     * when there is none. Returns the student's id.
     */
    public String seedStudent(String parentPhone, String nickname, String gradeId, String password) {
        synchronized (mStore) {
            Store.User parent = mStore.userFor(parentPhone);
            parent.roleChosen = true;
            Store.Student student = addStudent(parent);
            student.nickname = nickname;
            student.gradeId = gradeId;
            student.password = password;
            if (parent.currentStudentId == null) {
                parent.currentStudentId = student.id;
            }
            return student.id;
        }
    }

    /**
     * A class of the teacher with this phone (made as a teacher if new). Returns its invite code.
     */
    public String seedClass(String teacherPhone, String className, String gradeId, String school) {
        synchronized (mStore) {
            Store.User teacher = mStore.userFor(teacherPhone);
            if (!teacher.roleChosen) {
                teacher.role = Store.ROLE_TEACHER;
                teacher.roleChosen = true;
            }
            Store.SchoolClass schoolClass = new Store.SchoolClass();
            schoolClass.id = mStore.nextId();
            schoolClass.name = className;
            schoolClass.gradeId = gradeId;
            schoolClass.school = school;
            schoolClass.teacherId = teacher.id;
            Store.Invite invite = mStore.newInvite("class", teacher.id);
            invite.targetId = schoolClass.id;
            invite.extra.put("classId", schoolClass.id);
            invite.extra.put("className", className);
            invite.extra.put("gradeId", gradeId);
            invite.extra.put("gradeName", Params.GRADES.get(gradeId));
            invite.extra.put("schoolName", school);
            invite.extra.put("nickName", teacher.nickname);
            schoolClass.inviteCode = invite.code;
            mStore.classes.put(schoolClass.id, schoolClass);
            return invite.code;
        }
    }

    private void routes() {
        open("login/send-mobile-verify-code", this::sendSmsCode);
        open("login/mobile-v2", this::loginMobileV2);
        open("login/mobile", this::loginMobile);
        open("login/student", this::loginStudent);
        open("common/param/get", this::paramGet);
        open("common/param/batch-get", this::paramBatchGet);
        open("/im/login", this::imLogin);
        open("/im/logout", this::imLogout);

        auth("user/getUserInfo", this::getUserInfo);
        auth("user/getStudentInfo", this::getStudentInfo);
        auth("user/student-list", this::studentList);
        auth("user/change-student-v2", this::changeStudent);
        auth("user/new-student", this::newStudent);
        auth("user/updateStudentInfo", this::updateStudentInfo);
        auth("user/updateInfo", this::updateInfo);
        auth("user/change-role", this::changeRole);
        auth("user/add-identity", this::addIdentity);
        auth("user/logout", this::logout);
        auth("user/delete", this::deleteAccount);
        auth("user/change-phone", this::changePhone);
        auth("user/change-student-password", this::changeStudentPassword);
        auth("user/family-qrcode", this::familyQrcode);
        auth("user/family-bind", this::familyBind);
        auth("user/family-list", this::familyList);
        auth("user/family-unbind", this::familyUnbind);
        auth("user/bindinfo", this::bindInfo);
        auth("user/unbind", this::unbindClass);
        auth("user/bind-third-id", this::bindThirdId);
        auth("user/resource-count", this::resourceCount);
        auth("ssg/invite/detail", this::inviteDetail);
        auth("ssg/invite/inviteCode", this::useInviteCode);
        auth("org/class/list", this::classList);
        auth("content/textbook/list", this::textbookList);
        auth("stu/studyinfo/batch-save", this::saveTextbooks);
        auth("stu/studyinfo/get-all", this::selectedTextbooks);
        auth("log/startup/add", this::startupAdd);
        auth("log/startup/update-duration", this::startupDuration);
        auth("message/read", this::messageRead);
        auth("message/check-new", this::checkNewMessages);
        auth("agent/k-assistant/chat", call -> chat(call, "小K"));
        auth("agent/baike/chat", call -> chat(call, "小K老师"));
        auth("challenge/add", this::challengeAdd);
        auth("chat/support/get-im-token", this::imTokenGet);
        auth("chat/support/join-chat-group", this::joinChatGroup);
        auth("base/upload/file", this::uploadFile);
        // each part of the app with its own paths registers them here (see Part)
        new CameraPart(this).routes();
        new StudyToolsPart(this).routes();
        new LearningPart(this).routes();
        new BooksPart(this).routes();
        new ImPart(this).routes();
        new NoticePart(this).routes();
        new GroupMembersPart(this).routes();
        new GroupFilesPart(this).routes();
        new GroupJoinPart(this).routes();
        new CheckInPart(this).routes();
    }

    void open(String path, Handler handler) {
        mOpen.put(path, handler);
    }

    void auth(String path, Handler handler) {
        mAuth.put(path, handler);
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.replaceAll("/{2,}", "/");
        String key = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        synchronized (mStore) {
            try {
                if (key.startsWith("/files/")) {
                    return serveFile(key);
                }
                if (key.equals(ANSWER_PAGE)) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody(answerPage());
                }
                if (key.equals("wsServer")) {
                    if (!mStore.sessions.containsKey(request.getHeader("X-Api-Token"))) {
                        return json(401, obj("code", 401, "text", "401 Unauthorized"));
                    }
                    return new MockResponse().withWebSocketUpgrade(mStomp.socket());
                }
                Handler handler = mOpen.get(key);
                Store.Session session = null;
                if (handler == null) {
                    handler = mAuth.get(key);
                    if (handler == null) {
                        return json(404, obj("code", 404, "text", "404 Not Found"));
                    }
                    session = mStore.sessions.get(request.getHeader("X-Api-Token"));
                    if (session == null) {
                        return json(401, obj("code", 401, "text", "401 Unauthorized"));
                    }
                }
                Call call = new Call(key, request);
                call.session = session;
                Object data = handler.handle(call);
                if (data instanceof MockResponse) {
                    return (MockResponse) data;
                }
                return json(200, obj("code", 0, "text", "ok", "data", data));
            } catch (Fail fail) {
                return json(200, obj("code", fail.code, "text", fail.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, obj("code", 500, "text", String.valueOf(e)));
            }
        }
    }

    /* ---------------- login, SMS, common params: no token ---------------- */

    private Object sendSmsCode(Call call) {
        mStore.newSmsCode(mobile(call.str("mobile")));
        return null;
    }

    /**
     * Logs in by SMS code; a phone not seen before becomes a new parent account, answered with
     * isNew so the app lets the user pick parent or teacher first.
     */
    private Object loginMobileV2(Call call) {
        String phone = mobile(call.str("mobile"));
        checkSmsCode(phone, call.str("verifyCode"));
        Store.User user = mStore.userFor(phone);
        return loginBean(mStore.newSession(user.id, false));
    }

    /**
     * The older SMS login: the same check, answering just the token.
     */
    private Object loginMobile(Call call) {
        String phone = mobile(call.str("mobile"));
        checkSmsCode(phone, call.str("verifyCode"));
        Store.User user = mStore.userFor(phone);
        return mStore.newSession(user.id, false).token;
    }

    /**
     * A student logs in with a parent's phone as account and the password set for the student.
     */
    private Object loginStudent(Call call) {
        String account = call.str("account");
        String password = call.str("password");
        Store.User parent = account == null ? null : mStore.userByPhone(account);
        if (parent != null && password != null) {
            for (Store.Student student : mStore.studentsOf(parent.id)) {
                if (password.equals(student.password)) {
                    return loginBean(mStore.newSession(student.id, true));
                }
            }
        }
        throw new Fail("账号或密码错误");
    }

    /**
     * One code table (form code=...) as {key: name}; "cyclopedia" maps each card to a picture.
     */
    private Object paramGet(Call call) throws IOException {
        String code = call.required("code");
        if (Params.CYCLOPEDIA.equals(code)) {
            return cyclopedia();
        }
        Map<String, String> table = Params.table(code);
        if (table == null) {
            throw new Fail("参数不存在");
        }
        return table;
    }

    /**
     * Several code tables at once as {code: {key: name}}, the shape GradeSubjectResponse parses.
     * The codes come as "codes" (a JSON array, or text split at commas); with none it answers the
     * stage, grade, semester, subject and relationship tables.
     */
    private Object paramBatchGet(Call call) {
        List<String> codes = new ArrayList<>();
        JsonArray array = call.array;
        if (array == null && call.params.has("codes") && call.params.get("codes").isJsonArray()) {
            array = call.params.getAsJsonArray("codes");
        }
        if (array != null) {
            for (JsonElement code : array) {
                codes.add(code.getAsString());
            }
        } else if (call.str("codes") != null) {
            codes.addAll(Arrays.asList(call.str("codes").split(",")));
        }
        if (codes.isEmpty()) {
            codes.addAll(Arrays.asList(Params.STAGE, Params.GRADE, Params.SEMESTER, Params.SUBJECT,
                    Params.RELATIONSHIP));
        }
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        for (String code : codes) {
            Map<String, String> table = Params.table(code.trim());
            if (table != null) {
                result.put(code.trim(), table);
            }
        }
        return result;
    }

    /**
     * OpenIM stand-in login: the token must be the one chat/support/get-im-token (or a login)
     * gave that user id.
     */
    private Object imLogin(Call call) {
        String userId = call.str("userID");
        String token = call.str("token");
        if (userId == null || token == null || !token.equals(mStore.imTokens.get(userId))) {
            return imAnswer(1501, "token invalid");
        }
        mStore.imOnline.add(userId);
        return imAnswer(0, "");
    }

    private Object imLogout(Call call) {
        String userId = call.str("userID");
        if (userId != null) {
            mStore.imOnline.remove(userId);
        }
        return imAnswer(0, "");
    }

    /* ---------------- accounts and students ---------------- */

    /**
     * The account's profile (ParentInfoBean). The app asks for it once the role is settled after
     * a login, so a new account counts as chosen from here on.
     */
    private Object getUserInfo(Call call) {
        if (call.session.student) {
            Store.Student student = mStore.students.get(call.session.userId);
            return obj("userId", student.id, "nickname", student.nickname, "realName", student.realName,
                    "headUrl", student.headUrl, "gradeId", student.gradeId, "school", student.school);
        }
        Store.User user = user(call);
        user.roleChosen = true;
        return obj("userId", user.id, "phone", user.phone, "headUrl", user.headUrl,
                "nickname", user.nickname, "realName", user.realName, "gradeId", user.gradeId,
                "school", user.school, "subjectId", user.subjectId);
    }

    /**
     * The current student (UserInfoBean), or no data when the parent has none.
     */
    private Object getStudentInfo(Call call) {
        Store.Student student = mStore.currentStudent(call.session);
        return student == null ? null : userInfo(student);
    }

    private Object studentList(Call call) {
        JsonArray list = new JsonArray();
        if (call.session.student) {
            list.add(userInfo(mStore.students.get(call.session.userId)));
        } else {
            for (Store.Student student : mStore.studentsOf(call.session.userId)) {
                list.add(userInfo(student));
            }
        }
        return list;
    }

    private Object changeStudent(Call call) {
        Store.User user = user(call);
        Store.Student student = ownStudent(user, call.required("id"));
        user.currentStudentId = student.id;
        return call.session.token;
    }

    /**
     * Adds a student to the parent and makes it the current one. Answers its id.
     */
    private Object newStudent(Call call) {
        Store.User user = user(call);
        Store.Student student = addStudent(user);
        student.headUrl = call.str("headUrl");
        student.realName = call.str("realName");
        student.school = call.str("school");
        student.nickname = call.str("nickname");
        student.gradeId = code(Params.GRADES, call.str("gradeId"), "年级不正确");
        user.currentStudentId = student.id;
        return student.id;
    }

    /**
     * Changes the fields sent of the current student.
     */
    private Object updateStudentInfo(Call call) {
        Store.Student student = currentStudent(call);
        String gradeId = code(Params.GRADES, call.str("gradeId"), "年级不正确");
        String semester = code(Params.SEMESTERS, call.str("semester"), "学期不正确");
        student.headUrl = orOld(call.str("headUrl"), student.headUrl);
        student.realName = orOld(call.str("realName"), student.realName);
        student.nickname = orOld(call.str("nickname"), student.nickname);
        student.school = orOld(call.str("school"), student.school);
        student.gradeId = orOld(gradeId, student.gradeId);
        student.semester = orOld(semester, student.semester);
        return null;
    }

    /**
     * Changes the fields sent of the account (the teacher's profile).
     */
    private Object updateInfo(Call call) {
        Store.User user = user(call);
        String gradeId = code(Params.GRADES, call.str("gradeId"), "年级不正确");
        String subjectId = code(Params.SUBJECTS, call.str("subjectId"), "学科不正确");
        user.headUrl = orOld(call.str("headUrl"), user.headUrl);
        user.realName = orOld(call.str("realName"), user.realName);
        user.nickname = orOld(call.str("nickname"), user.nickname);
        user.school = orOld(call.str("school"), user.school);
        user.gradeId = orOld(gradeId, user.gradeId);
        user.subjectId = orOld(subjectId, user.subjectId);
        return null;
    }

    /**
     * Switches the account between parent and teacher. With isNew it is the first choice of a
     * new account; otherwise the account must hold both identities (user/add-identity).
     */
    private Object changeRole(Call call) {
        Store.User user = user(call);
        boolean firstChoice = "true".equals(call.str("isNew"));
        if (firstChoice ? user.roleChosen : !user.bothRoles) {
            throw new Fail(firstChoice ? "角色已选择" : "请先完成身份认证");
        }
        user.role = user.role == Store.ROLE_TEACHER ? Store.ROLE_PARENT : Store.ROLE_TEACHER;
        user.roleChosen = true;
        return loginBean(call.session);
    }

    private Object addIdentity(Call call) {
        user(call).bothRoles = true;
        return null;
    }

    private Object logout(Call call) {
        mStore.sessions.remove(call.session.token);
        return null;
    }

    /**
     * Deletes the account with its logins; its students go too unless another parent has them.
     */
    private Object deleteAccount(Call call) {
        Store.User user = user(call);
        for (Store.Student student : mStore.studentsOf(user.id)) {
            mStore.unlink(student, user.id);
            if (student.parents.isEmpty()) {
                mStore.students.remove(student.id);
                mStore.classBindings.values().removeIf(binding -> binding.studentId.equals(student.id));
                mStore.tvBindings.values().removeIf(binding -> student.id.equals(binding.studentId));
                mStore.sessions.values().removeIf(session -> session.userId.equals(student.id));
            }
        }
        mStore.tvBindings.values().removeIf(binding -> binding.userId.equals(user.id));
        mStore.sessions.values().removeIf(session -> session.userId.equals(user.id));
        mStore.imOnline.remove(user.id);
        mStore.users.remove(user.id);
        return null;
    }

    /**
     * Moves the account to a new phone; both phones must have their SMS codes.
     */
    private Object changePhone(Call call) {
        Store.User user = user(call);
        String oldPhone = call.required("oldPhone");
        String newPhone = mobile(call.str("newPhone"));
        if (!oldPhone.equals(user.phone)) {
            throw new Fail("原手机号不正确");
        }
        if (mStore.userByPhone(newPhone) != null) {
            throw new Fail("该手机号已被注册");
        }
        String oldCode = call.str("oldPhoneVerifyCode");
        String newCode = call.str("newPhoneVerifyCode");
        if (oldCode == null || !oldCode.equals(mStore.smsCodes.get(oldPhone))) {
            throw new Fail("原手机号验证码错误");
        }
        if (newCode == null || !newCode.equals(mStore.smsCodes.get(newPhone))) {
            throw new Fail("新手机号验证码错误");
        }
        mStore.useSmsCode(oldPhone, oldCode);
        mStore.useSmsCode(newPhone, newCode);
        user.phone = newPhone;
        return null;
    }

    /**
     * Sets a student's own login password; the code is the one sent to the parent's phone.
     */
    private Object changeStudentPassword(Call call) {
        Store.User user = user(call);
        Store.Student student = ownStudent(user, call.required("studentId"));
        String password = call.required("newPassword");
        if (password.length() < 6) {
            throw new Fail("密码长度不能小于6位");
        }
        checkSmsCode(user.phone, call.str("verifyCode"));
        student.password = password;
        return null;
    }

    /* ---------------- family ---------------- */

    /**
     * A family invite code of the account (InviteResponse).
     */
    private Object familyQrcode(Call call) {
        Store.User user = user(call);
        Store.Invite invite = mStore.newInvite("family", user.id);
        return obj("inviteCode", invite.code, "inviteTime", invite.createTime);
    }

    /**
     * Joins the caller and the inviter into one family: each gets the other's students. The
     * relationship sent is the caller's to those students.
     */
    private Object familyBind(Call call) {
        Store.User user = user(call);
        Store.Invite invite = mStore.invites.get(call.required("inviteCode"));
        String relationship = code(Params.RELATIONSHIPS, call.required("relationship"), "亲属关系不正确");
        Store.User inviter = invite == null || !"family".equals(invite.type) ? null : mStore.users.get(invite.ownerId);
        if (inviter == null) {
            throw new Fail("邀请码无效");
        }
        if (inviter == user) {
            throw new Fail("不能绑定自己");
        }
        List<Store.Student> family = new ArrayList<>(mStore.studentsOf(inviter.id));
        for (Store.Student student : mStore.studentsOf(user.id)) {
            if (!family.contains(student)) {
                family.add(student);
            }
        }
        if (family.isEmpty()) {
            throw new Fail("请先添加学生");
        }
        for (Store.Student student : family) {
            if (!student.parents.containsKey(inviter.id)) {
                student.parents.put(inviter.id, null);
            }
            if (student.parents.get(user.id) == null) {
                student.parents.put(user.id, relationship);
            }
        }
        for (Store.User parent : new Store.User[]{user, inviter}) {
            if (parent.currentStudentId == null) {
                parent.currentStudentId = mStore.studentsOf(parent.id).get(0).id;
            }
        }
        return null;
    }

    /**
     * The other parents of the current student (FamilyBean), with their relationship to it.
     */
    private Object familyList(Call call) {
        JsonArray list = new JsonArray();
        Store.Student student = mStore.currentStudent(call.session);
        if (student == null) {
            return list;
        }
        for (Map.Entry<String, String> entry : student.parents.entrySet()) {
            Store.User parent = mStore.users.get(entry.getKey());
            if (parent == null || parent.id.equals(call.session.userId)) {
                continue;
            }
            String name = entry.getValue() == null ? "家长" : Params.RELATIONSHIPS.get(entry.getValue());
            list.add(obj("parentId", parent.id, "relationship", entry.getValue(), "relationshipName", name,
                    "nickname", parent.nickname, "realName", parent.realName, "headUrl", parent.headUrl,
                    "phone", parent.phone));
        }
        return list;
    }

    /**
     * Splits the caller from a family member. For each student they share, whoever did not add
     * the student lets go of it.
     */
    private Object familyUnbind(Call call) {
        String other = call.required("unBindUserId");
        boolean unbound = false;
        if (call.session.student) {
            Store.Student student = mStore.students.get(call.session.userId);
            if (student.parents.containsKey(other)) {
                mStore.unlink(student, other);
                unbound = true;
            }
        } else {
            String me = call.session.userId;
            for (Store.Student student : mStore.studentsOf(me)) {
                if (student.parents.containsKey(other)) {
                    mStore.unlink(student, other.equals(student.creatorId) ? me : other);
                    unbound = true;
                }
            }
        }
        if (!unbound) {
            throw new Fail("未绑定该家人");
        }
        return null;
    }

    /* ---------------- classes and invites ---------------- */

    /**
     * The classes the current student is bound to (ClassInfoBean), oldest first.
     */
    private Object bindInfo(Call call) {
        JsonArray list = new JsonArray();
        Store.Student student = mStore.currentStudent(call.session);
        if (student != null) {
            for (Store.ClassBinding binding : mStore.bindingsOf(student.id)) {
                list.add(classInfo(binding));
            }
        }
        return list;
    }

    /**
     * Unbinds the current student from a class, by the binding's id.
     */
    private Object unbindClass(Call call) {
        Store.ClassBinding binding = mStore.classBindings.get(call.required("id"));
        Store.Student student = mStore.currentStudent(call.session);
        if (binding == null || student == null || !binding.studentId.equals(student.id)) {
            throw new Fail("未绑定该班级");
        }
        mStore.classBindings.remove(binding.id);
        return null;
    }

    /**
     * A teacher's own classes, or the classes of the current student (ClassListBean).
     */
    private Object classList(Call call) {
        JsonArray list = new JsonArray();
        Store.User user = call.session.student ? null : mStore.users.get(call.session.userId);
        if (user != null && user.role == Store.ROLE_TEACHER) {
            for (Store.SchoolClass schoolClass : mStore.classes.values()) {
                if (schoolClass.teacherId.equals(user.id)) {
                    list.add(classBean(schoolClass));
                }
            }
        } else {
            Store.Student student = mStore.currentStudent(call.session);
            if (student != null) {
                for (Store.ClassBinding binding : mStore.bindingsOf(student.id)) {
                    list.add(classBean(mStore.classes.get(binding.classId)));
                }
            }
        }
        return obj("dataList", list, "total", list.size());
    }

    private Object inviteDetail(Call call) {
        Store.Invite invite = mStore.invites.get(call.required("inviteCode"));
        if (invite == null) {
            throw new Fail("邀请码无效");
        }
        return inviteDetailBean(invite);
    }

    /**
     * Uses an invite code. A class code binds the current student, with the student number and
     * name sent in extra (a JSON object as text).
     */
    private Object useInviteCode(Call call) {
        Store.Invite invite = mStore.invites.get(call.required("inviteCode"));
        if (invite == null || !"class".equals(invite.type)) {
            throw new Fail("邀请码无效");
        }
        Store.Student student = currentStudent(call);
        for (Store.ClassBinding binding : mStore.bindingsOf(student.id)) {
            if (binding.classId.equals(invite.targetId)) {
                throw new Fail("已绑定该班级");
            }
        }
        String extra = call.str("extra");
        JsonObject fields = extra == null ? new JsonObject() : JsonParser.parseString(extra).getAsJsonObject();
        Store.ClassBinding binding = new Store.ClassBinding();
        binding.id = mStore.nextId();
        binding.classId = invite.targetId;
        binding.studentId = student.id;
        binding.studentCode = fields.has("studentCode") ? fields.get("studentCode").getAsString() : null;
        binding.realName = fields.has("realName") ? fields.get("realName").getAsString() : null;
        binding.bindTime = Store.now();
        mStore.classBindings.put(binding.id, binding);
        return inviteDetailBean(invite);
    }

    /* ---------------- TV, textbooks, logs, messages ---------------- */

    /**
     * Binds the TV whose QR code was scanned to the current student. A TV bound to another
     * account is taken over only with force.
     */
    private Object bindThirdId(Call call) {
        Store.Student student = currentStudent(call);
        String thirdId = call.required("thirdId");
        String thirdKey = call.required("thirdKey");
        Store.TvBinding old = mStore.tvBindings.get(thirdId);
        if (old != null && !old.userId.equals(call.session.userId) && !"true".equals(call.str("force"))) {
            return obj("bound", false, "thirdId", thirdId);
        }
        Store.TvBinding binding = new Store.TvBinding();
        binding.thirdId = thirdId;
        binding.thirdKey = thirdKey;
        binding.userId = call.session.userId;
        binding.studentId = student.id;
        binding.bindTime = Store.now();
        mStore.tvBindings.put(thirdId, binding);
        return obj("bound", true, "thirdId", thirdId, "studentId", student.id);
    }

    /**
     * How many wrong questions (types 1 and 2), notes, papers (restored and wrong-question ones)
     * and hard questions (type 3) the current student has.
     */
    private Object resourceCount(Call call) {
        String studentId = currentStudent(call).id;
        int wrong = 0;
        int difficult = 0;
        for (Store.WrongQuestion question : mStore.wrongQuestions.values()) {
            if (studentId.equals(question.userId)) {
                if (question.questionType == 3) {
                    difficult++;
                } else {
                    wrong++;
                }
            }
        }
        long notes = mStore.notes.values().stream().filter(note -> studentId.equals(note.studentId)).count();
        long papers = mStore.restoredPapers.values().stream().filter(paper -> studentId.equals(paper.studentId)).count()
                + mStore.wrongPapers.values().stream().filter(paper -> studentId.equals(paper.studentId)).count();
        return obj("wrongQuestionCount", wrong, "noteCount", notes, "examCount", papers,
                "difficultQuestionCount", difficult);
    }

    /**
     * A grade's textbooks, of one subject when subjectId is sent.
     */
    private Object textbookList(Call call) {
        List<Store.Textbook> books = new ArrayList<>(Params.textbooks(call.required("gradeId")));
        books.removeIf(book -> call.str("subjectId") != null && !book.subjectId.equals(call.str("subjectId")));
        return books;
    }

    /**
     * Replaces the current student's textbooks with those sent (a JSON array of
     * {bookId, gradeId, subjectId, versionId}); answers them.
     */
    private Object saveTextbooks(Call call) {
        Store.Student student = currentStudent(call);
        if (call.array == null) {
            throw new Fail("缺少参数");
        }
        List<Store.Textbook> books = new ArrayList<>();
        for (JsonElement item : call.array) {
            JsonElement bookId = item.getAsJsonObject().get("bookId");
            Store.Textbook book = Params.textbook(bookId == null ? null : bookId.getAsString());
            if (book == null) {
                throw new Fail("教材不存在");
            }
            books.removeIf(other -> other.subjectId.equals(book.subjectId));
            books.add(book);
        }
        student.textbooks.clear();
        student.textbooks.addAll(books);
        return books;
    }

    private Object selectedTextbooks(Call call) {
        Store.Student student = mStore.currentStudent(call.session);
        return student == null ? new ArrayList<>() : student.textbooks;
    }

    /**
     * Records an app start; answers its id for the later duration.
     */
    private Object startupAdd(Call call) {
        Store.StartupLog log = new Store.StartupLog();
        log.id = mStore.nextId();
        log.userId = call.session.userId;
        log.appVersion = call.str("appVersion");
        log.channel = call.str("channel");
        log.platform = call.str("platform");
        log.startTime = Store.now();
        mStore.startupLogs.put(log.id, log);
        return log.id;
    }

    private Object startupDuration(Call call) {
        Store.StartupLog log = mStore.startupLogs.get(call.required("startupId"));
        if (log == null) {
            throw new Fail("启动记录不存在");
        }
        log.duration = Long.parseLong(call.required("duration"));
        return null;
    }

    private Object messageRead(Call call) {
        JsonArray ids = call.jsonArray("messageIds");
        if (ids == null) {
            throw new Fail("缺少参数messageIds");
        }
        for (JsonElement id : ids) {
            mStore.readMessages.add(call.session.userId + "/" + call.str("type") + "/" + id.getAsString());
        }
        return null;
    }

    /**
     * Counts the notices and check-ins sent to the user that are not marked read.
     */
    private Object checkNewMessages(Call call) {
        int notice = 0;
        int checkin = 0;
        for (String message : mStore.sentMessages) {
            if (message.startsWith(call.session.userId + "/") && !mStore.readMessages.contains(message)) {
                if (message.startsWith(call.session.userId + "/notice/")) {
                    notice++;
                } else if (message.startsWith(call.session.userId + "/checkin/")) {
                    checkin++;
                }
            }
        }
        return obj("all", notice + checkin, "notice", notice, "checkin", checkin);
    }

    /**
     * An AI chat: the answer, made from the question, streams over the WebSocket to the user's
     * topic; the HTTP answer carries no data.
     */
    private Object chat(Call call, String who) {
        String text = call.required("text");
        String answer = who + "来回答“" + text + "”：先弄清题目问的是什么，再一步一步找答案。";
        mStomp.stream(call.session.userId, call.str("requestId"), chunks(answer, 8));
        return null;
    }

    /**
     * The text cut into pieces of at most size characters.
     */
    static List<String> chunks(String text, int size) {
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < text.length(); i += size) {
            chunks.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return chunks;
    }

    /**
     * The answer page: shows the challenge id from the address and offers the bridge's close.
     */
    private static String answerPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>答题</title></head><body>"
                + "<h3 id=\"title\">答题</h3>"
                + "<button onclick=\"Native.finishActivity()\">完成</button>"
                + "<script>var q=location.hash.split('?')[1]||'';"
                + "document.getElementById('title').textContent='挑战 '+(new URLSearchParams(q).get('id')||'');"
                + "window.NativeCallback={onBackPressed:function(){Native.finishSelf();}};</script>"
                + "</body></html>";
    }

    /**
     * Starts a practice session from the question bank: questions of the subject (and the grade,
     * knowledge points, chapters and difficulty when given), at most questionCount (10 when not
     * sent). With none found it answers questionCount 0 and keeps nothing.
     */
    private Object challengeAdd(Call call) {
        Store.Student student = currentStudent(call);
        String subjectCode = call.required("subjectCode");
        String gradeCode = call.str("gradeCode");
        String difficulty = call.str("difficulty");
        JsonArray knowledge = call.jsonArray("knowledge");
        JsonArray category = call.jsonArray("category");
        int count = call.str("questionCount") == null ? 10 : Integer.parseInt(call.str("questionCount"));
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject question : mStore.questions) {
            if (questions.size() < count
                    && matches(question, "subjectCode", subjectCode)
                    && matches(question, "gradeCode", gradeCode)
                    && matches(question, "difficulty", difficulty)
                    && (knowledge == null || knowledge.contains(question.get("knowledgeId")))
                    && (category == null || category.contains(question.get("category")))) {
                questions.add(question);
            }
        }
        if (questions.isEmpty()) {
            return obj("questionCount", 0, "questionDetails", new JsonArray());
        }
        Store.Challenge challenge = new Store.Challenge();
        challenge.id = mStore.nextId();
        challenge.studentId = student.id;
        challenge.subjectCode = subjectCode;
        challenge.gradeCode = gradeCode;
        challenge.semesterCode = call.str("semesterCode");
        challenge.challengeType = call.str("challengeType");
        challenge.difficulty = difficulty;
        challenge.limitDuration = call.str("limitDuration") == null ? null : Integer.valueOf(call.str("limitDuration"));
        challenge.questions.addAll(questions);
        challenge.createTime = Store.now();
        mStore.challenges.put(challenge.id, challenge);
        return obj("id", challenge.id, "questionCount", questions.size(), "questionDetails", questions);
    }

    /* ---------------- IM and files ---------------- */

    /**
     * The IM token of the logged-in user (or student), for the OpenIM stand-in's login.
     */
    private Object imTokenGet(Call call) {
        return mStore.imToken(call.session.userId);
    }

    /**
     * Keeps a request to join a group chat for the group owner to handle. Answers its id. Members
     * and users with a request still waiting cannot ask again.
     */
    private Object joinChatGroup(Call call) {
        Store.JoinApplication application = new Store.JoinApplication();
        application.id = mStore.nextId();
        application.groupId = call.required("groupId");
        Store.ImGroup group = mStore.imGroups.get(application.groupId);
        if (group == null || group.members.isEmpty()) {
            throw new Fail("群聊不存在");
        }
        if (group.members.containsKey(call.session.userId)) {
            throw new Fail("你已在该群聊中");
        }
        for (Store.JoinApplication each : mStore.joinApplications) {
            if (each.groupId.equals(group.groupID) && each.applicantId.equals(call.session.userId) && each.handleResult == 0) {
                throw new Fail("已提交入群申请，请等待审核");
            }
        }
        application.applicantId = call.session.userId;
        application.inviterUserId = call.str("inviterUserId");
        application.applyMsg = call.str("applyMsg");
        application.body = call.params.toString();
        application.applyTime = Store.now();
        mStore.joinApplications.add(application);
        return application.id;
    }

    /**
     * Keeps each uploaded file and answers the URL of the first, served at /files/; refuses all
     * while the store's uploadsRefused is set.
     */
    private Object uploadFile(Call call) {
        if (call.files.isEmpty()) {
            throw new Fail("请选择文件");
        }
        if (mStore.uploadsRefused) {
            throw new Fail("存储空间不足");
        }
        String url = null;
        for (Call.Part part : call.files) {
            String contentType = URLConnection.guessContentTypeFromName(part.fileName);
            Store.StoredFile file = mStore.addFile(part.fileName, call.str("type"),
                    contentType != null ? contentType : part.contentType, part.bytes, mRootUrl);
            if (url == null) {
                url = file.url;
            }
        }
        return url;
    }

    private MockResponse serveFile(String path) {
        String[] segments = path.split("/");
        Store.StoredFile file = segments.length > 2 ? mStore.files.get(segments[2]) : null;
        if (file == null) {
            return json(404, obj("code", 404, "text", "404 Not Found"));
        }
        okio.Buffer body = new okio.Buffer().write(file.bytes);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", file.contentType == null ? "application/octet-stream" : file.contentType)
                .setBody(body);
    }

    /**
     * The encyclopedia cards with a picture each, made once as small PNGs kept with the files.
     */
    private Map<String, String> cyclopedia() throws IOException {
        if (mCyclopedia == null) {
            int[] colors = {0x7B8CFF, 0x5CC6A7, 0xF5A65B, 0xE57373, 0x64B5F6, 0xBA68C8, 0x81C784, 0xFFD54F};
            mCyclopedia = new LinkedHashMap<>();
            for (int i = 0; i < Params.CYCLOPEDIA_QUESTIONS.size(); i++) {
                Store.StoredFile file = mStore.addFile("cyclopedia" + (i + 1) + ".png", "cyclopedia",
                        "image/png", png(colors[i % colors.length]), mRootUrl);
                mCyclopedia.put(Params.CYCLOPEDIA_QUESTIONS.get(i), file.url);
            }
        }
        return mCyclopedia;
    }

    /* ---------------- helpers ---------------- */

    /**
     * The account of a user login; a student login is refused.
     */
    private Store.User user(Call call) {
        if (call.session.student) {
            throw new Fail("请使用家长账号操作");
        }
        return mStore.users.get(call.session.userId);
    }

    /**
     * The session's student; refused when a parent has none yet.
     */
    Store.Student currentStudent(Call call) {
        Store.Student student = mStore.currentStudent(call.session);
        if (student == null) {
            throw new Fail("请先添加学生");
        }
        return student;
    }

    private Store.Student ownStudent(Store.User user, String studentId) {
        Store.Student student = mStore.students.get(studentId);
        if (student == null || !student.parents.containsKey(user.id)) {
            throw new Fail("学生不存在");
        }
        return student;
    }

    private Store.Student addStudent(Store.User parent) {
        Store.Student student = new Store.Student();
        student.id = mStore.nextId();
        student.creatorId = parent.id;
        student.parents.put(parent.id, null);
        mStore.students.put(student.id, student);
        return student;
    }

    /**
     * The phone when it is a mainland mobile number; refused otherwise.
     */
    private static String mobile(String phone) {
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            throw new Fail("手机号码格式有误");
        }
        return phone;
    }

    private void checkSmsCode(String phone, String code) {
        if (code == null || code.isEmpty()) {
            throw new Fail("请输入验证码");
        }
        if (!mStore.useSmsCode(phone, code)) {
            throw new Fail("验证码错误");
        }
    }

    /**
     * The value when it is a key of the table (or null / empty: not sent); refused otherwise.
     */
    private static String code(Map<String, String> table, String value, String error) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (!table.containsKey(value)) {
            throw new Fail(error);
        }
        return value;
    }

    private static String orOld(String value, String old) {
        return value == null || value.isEmpty() ? old : value;
    }

    private static boolean matches(JsonObject question, String field, String wanted) {
        return wanted == null || !question.has(field) || wanted.equals(question.get(field).getAsString());
    }

    /**
     * LoginBean for a session: the token, who it is, the role, and the IM token.
     */
    private JsonObject loginBean(Store.Session session) {
        if (session.student) {
            return obj("token", session.token, "userId", session.userId, "role", Store.ROLE_STUDENT,
                    "isNew", false, "imToken", mStore.imToken(session.userId), "changeRole", false);
        }
        Store.User user = mStore.users.get(session.userId);
        return obj("token", session.token, "userId", user.id, "role", user.role, "isNew", !user.roleChosen,
                "imToken", mStore.imToken(user.id), "changeRole", user.bothRoles);
    }

    private static JsonObject userInfo(Store.Student student) {
        return obj("userId", student.id, "nickname", student.nickname, "realName", student.realName,
                "headUrl", student.headUrl, "gradeId", student.gradeId, "semester", student.semester,
                "school", student.school);
    }

    private JsonObject classInfo(Store.ClassBinding binding) {
        Store.SchoolClass schoolClass = mStore.classes.get(binding.classId);
        Store.User teacher = mStore.users.get(schoolClass.teacherId);
        return obj("id", binding.id, "classId", schoolClass.id, "className", schoolClass.name,
                "gradeId", schoolClass.gradeId, "gradeName", Params.GRADES.get(schoolClass.gradeId),
                "schoolName", schoolClass.school, "teacherName", teacher == null ? null : teacher.nickname,
                "studentCode", binding.studentCode, "realName", binding.realName, "bindTime", binding.bindTime);
    }

    private static JsonObject classBean(Store.SchoolClass schoolClass) {
        return obj("id", schoolClass.id, "name", schoolClass.name, "gradeId", schoolClass.gradeId,
                "school", schoolClass.school);
    }

    /**
     * InviteDetailBean: extra goes as a JSON object in a string.
     */
    private static JsonObject inviteDetailBean(Store.Invite invite) {
        return obj("inviteCode", invite.code, "type", invite.type, "createTime", invite.createTime,
                "endTime", invite.endTime, "extra", GSON.toJson(invite.extra));
    }

    private static MockResponse imAnswer(int errCode, String errMsg) {
        return json(200, obj("errCode", errCode, "errMsg", errMsg));
    }

    /**
     * A JSON object from key, value pairs; null values are left out.
     */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null) {
                object.add((String) keyValues[i],
                        value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return object;
    }

    static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
