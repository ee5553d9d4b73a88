// Stand-in for the app's back end: the learning tab's practice, lesson videos and study reports.
package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chapters, questions and lesson videos of each textbook come from a catalogue made from the
 * bookId (three units of two lessons; a lesson is a knowledge point with 5 questions at each
 * difficulty; lessons of units 1 and 2 have two videos each, unit 3 has none). A book's questions
 * join the question bank (Store.questions, which challenge/add draws from) when its chapters are
 * first asked for. Answers to practice sessions are what the H5 answer page records
 * ({@link #answer}); the wrong-answer analyses, the advanced-practice analysis and the study
 * reports are counted from those answers and from the video study time the app reports. The
 * "AI" texts are put together from those counts. Times are the server's local time.
 */
public class LearningPart extends Part {

    /** What {@link #answer} takes for a right answer; anything else is a wrong answer's reason. */
    public static final String RIGHT = "对";

    private static final String[] DIFFICULTIES = {"base", "standard", "challenge"};
    private static final String[] UNITS = {"一", "二", "三"};
    private static final String[] DAILY_SUBJECTS = {"1", "2", "3"};
    private static final int DAILY_QUESTIONS = 5;

    LearningPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("content/category/list", this::chapters);
        auth("content/resource/list", this::resources);
        auth("content/resource/get_decrypted_play_url", this::playUrl);
        auth("stu/resourceStudyRecord/add", this::addVideoRecord);
        auth("student/challenge-center/statistic-weak-knowledge", this::weakKnowledge);
        auth("student/challenge-center/error-count-by-question-type", this::errorsByType);
        auth("student/challenge-center/error-reason-analysis-positioning", this::errorReasons);
        auth("student/challenge-center/ai-analysis-study-info", this::advancedAnalysis);
        auth("challenge/get-daily-task-info", this::dailyTasks);
        auth("challenge/add-daily", this::addDaily);
        auth("study-report/overall", this::dayReport);
        auth("study-report/week", this::weekReport);
        auth("study-report/month", this::monthReport);
        auth("study-report/ai-summary", call -> "小K点评：" + call.required("input") + "。继续保持，每天进步一点点！");
    }

    /**
     * Records, as the H5 answer page does, the answers to a session's questions in order: RIGHT,
     * or the reason of a wrong answer. Each answer takes a minute and is given now.
     */
    public static void answer(ApiStandIn server, String challengeId, String... results) {
        Store store = server.store();
        synchronized (store) {
            Store.Challenge challenge = store.challenges.get(challengeId);
            for (int i = 0; i < results.length; i++) {
                Store.Answer answer = new Store.Answer();
                answer.studentId = challenge.studentId;
                answer.challengeId = challengeId;
                answer.question = challenge.questions.get(i);
                answer.right = RIGHT.equals(results[i]);
                answer.errorReason = answer.right ? null : results[i];
                answer.time = Store.now();
                answer.duration = 60;
                store.answers.add(answer);
            }
        }
    }

    // ---- the catalogue ----

    /** The book of a chapter value "bookId-cU[-L]", or null. */
    private static Store.Textbook bookOf(String chapter) {
        int at = chapter == null ? -1 : chapter.lastIndexOf("-c");
        return at < 0 ? null : Params.textbook(chapter.substring(0, at));
    }

    /** Unit and lesson (0 for a unit) of a chapter value, or null when it is not one. */
    private static int[] unitLesson(String chapter) {
        if (bookOf(chapter) == null) {
            return null;
        }
        String[] parts = chapter.substring(chapter.lastIndexOf("-c") + 2).split("-");
        try {
            int unit = Integer.parseInt(parts[0]);
            int lesson = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return unit >= 1 && unit <= 3 && lesson >= 0 && lesson <= 2 && parts.length <= 2
                    ? new int[]{unit, lesson} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String lessonTitle(int unit, int lesson) {
        return "第" + UNITS[unit - 1] + "单元第" + lesson + "课";
    }

    /** The knowledge point of a lesson: "subject·lesson". */
    private static String knowledgeName(String lessonValue) {
        int[] ul = unitLesson(lessonValue);
        return Params.SUBJECTS.get(bookOf(lessonValue).subjectId) + "·" + lessonTitle(ul[0], ul[1]);
    }

    private static int stageOf(String gradeId) {
        int grade = Integer.parseInt(gradeId);
        return grade <= 6 ? 1 : grade <= 9 ? 2 : 3;
    }

    private static List<JsonObject> chapterList(Store.Textbook book) {
        List<JsonObject> units = new ArrayList<>();
        for (int unit = 1; unit <= 3; unit++) {
            JsonArray lessons = new JsonArray();
            for (int lesson = 1; lesson <= 2; lesson++) {
                lessons.add(ApiStandIn.obj("title", lessonTitle(unit, lesson),
                        "value", book.bookId + "-c" + unit + "-" + lesson, "children", new JsonArray()));
            }
            units.add(ApiStandIn.obj("title", "第" + UNITS[unit - 1] + "单元",
                    "value", book.bookId + "-c" + unit, "children", lessons));
        }
        return units;
    }

    /** Puts a book's questions in the bank once. */
    private void bank(Store.Textbook book) {
        if (!store.bankedBooks.add(book.bookId)) {
            return;
        }
        for (JsonObject unit : chapterList(book)) {
            for (JsonElement lesson : unit.getAsJsonArray("children")) {
                String value = lesson.getAsJsonObject().get("value").getAsString();
                for (String difficulty : DIFFICULTIES) {
                    for (int i = 1; i <= 5; i++) {
                        store.questions.add(ApiStandIn.obj("id", "q-" + value + "-" + difficulty + "-" + i,
                                "subjectCode", book.subjectId, "gradeCode", book.gradeId,
                                "difficulty", difficulty, "category", value, "knowledgeId", "k-" + value,
                                "knowledgeName", knowledgeName(value), "questionType", i,
                                "content", knowledgeName(value) + " " + difficulty + " 第" + i + "题"));
                    }
                }
            }
        }
    }

    /** The videos of a lesson: two for units 1 and 2, none for unit 3. */
    private static List<JsonObject> videosOf(String lessonValue) {
        List<JsonObject> videos = new ArrayList<>();
        int[] ul = unitLesson(lessonValue);
        if (ul == null || ul[1] == 0 || ul[0] == 3) {
            return videos;
        }
        Store.Textbook book = bookOf(lessonValue);
        for (int k = 1; k <= 2; k++) {
            videos.add(ApiStandIn.obj("id", "v-" + lessonValue + "-" + k,
                    "title", knowledgeName(lessonValue) + " 讲解" + k, "type", "video",
                    "stageId", stageOf(book.gradeId), "subjectId", book.subjectId,
                    "fileUrl", lessonValue + "-" + k + ".mp4", "categoryId", lessonValue, "duration", 300 * k));
        }
        return videos;
    }

    /** A video by its id "v-lesson-k", or null. */
    private static JsonObject video(String resourceId) {
        if (resourceId == null || !resourceId.startsWith("v-") || resourceId.lastIndexOf('-') < 2) {
            return null;
        }
        String lesson = resourceId.substring(2, resourceId.lastIndexOf('-'));
        for (JsonObject video : videosOf(lesson)) {
            if (video.get("id").getAsString().equals(resourceId)) {
                return video;
            }
        }
        return null;
    }

    // ---- content ----

    private Object chapters(Call call) {
        Store.Textbook book = Params.textbook(call.required("bookId"));
        if (book == null) {
            throw new Fail("教材不存在");
        }
        bank(book);
        return chapterList(book);
    }

    private Object resources(Call call) {
        List<JsonObject> videos = new ArrayList<>();
        JsonArray ids = call.jsonArray("categoryIds");
        if (ids != null) {
            for (JsonElement id : ids) {
                videos.addAll(videosOf(id.getAsString()));
            }
        }
        return ApiStandIn.obj("dataList", videos, "totalCount", videos.size());
    }

    /**
     * The play URL is BaseConfig.URL_RESOURCES + "resource/type/stage/subject/fileUrl"; the
     * answer is the URL of the video file kept here for it (its bytes name the video: there is no
     * encoder here).
     */
    private Object playUrl(Call call) {
        String playUrl = call.required("playUrl");
        String fileUrl = playUrl.substring(playUrl.lastIndexOf('/') + 1);
        JsonObject video = fileUrl.endsWith(".mp4") ? video("v-" + fileUrl.substring(0, fileUrl.length() - 4)) : null;
        if (video == null) {
            throw new Fail("资源不存在");
        }
        for (Store.StoredFile file : store.files.values()) {
            if ("video".equals(file.type) && file.name.equals(fileUrl)) {
                return file.url;
            }
        }
        byte[] bytes = video.get("title").getAsString().getBytes(StandardCharsets.UTF_8);
        return store.addFile(fileUrl, "video", "video/mp4", bytes, server.rootUrl()).url;
    }

    private Object addVideoRecord(Call call) {
        Store.Student student = server.currentStudent(call);
        String resourceId = call.required("resourceId");
        if (video(resourceId) == null) {
            throw new Fail("资源不存在");
        }
        Store.VideoRecord record = new Store.VideoRecord();
        record.id = store.nextId();
        record.studentId = student.id;
        record.resourceId = resourceId;
        record.studyDuration = Integer.parseInt(call.required("studyDuration"));
        record.time = Store.now();
        store.videoRecords.add(record);
        return null;
    }

    // ---- wrong-answer analyses (from the recorded answers) ----

    private List<Store.Answer> answersOf(String studentId, String subjectId) {
        List<Store.Answer> result = new ArrayList<>();
        for (Store.Answer answer : store.answers) {
            if (answer.studentId.equals(studentId)
                    && (subjectId == null || subjectId.equals(answer.question.get("subjectCode").getAsString()))) {
                result.add(answer);
            }
        }
        return result;
    }

    private static String knowledgeIdOf(Store.Answer answer) {
        return answer.question.get("knowledgeId").getAsString();
    }

    /** Knowledge points with wrong answers, most wrong (by share) first. */
    private List<JsonObject> weakPoints(List<Store.Answer> answers, String subjectId) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> reasons = new LinkedHashMap<>();
        for (Store.Answer answer : answers) {
            int[] count = counts.computeIfAbsent(knowledgeIdOf(answer), k -> new int[2]);
            count[0]++;
            if (!answer.right) {
                count[1]++;
                reasons.computeIfAbsent(knowledgeIdOf(answer), k -> new LinkedHashMap<>())
                        .merge(answer.errorReason, 1, Integer::sum);
            }
        }
        List<JsonObject> points = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            int[] count = entry.getValue();
            if (count[1] == 0) {
                continue;
            }
            String lesson = entry.getKey().substring(2);
            String reason = top(reasons.get(entry.getKey()));
            points.add(ApiStandIn.obj("knowledgeId", entry.getKey(), "knowledgeName", knowledgeName(lesson),
                    "subjectId", subjectId, "wrongProportion", count[1] * 100 / count[0],
                    "knowledgeAnalysis", "共答" + count[0] + "题，错" + count[1] + "题",
                    "errorReasonAnalysis", "主要错因：" + reason));
        }
        points.sort((a, b) -> b.get("wrongProportion").getAsInt() - a.get("wrongProportion").getAsInt());
        return points;
    }

    private static String top(Map<String, Integer> counts) {
        String best = null;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (best == null || entry.getValue() > counts.get(best)) {
                best = entry.getKey();
            }
        }
        return best;
    }

    private Object weakKnowledge(Call call) {
        String subjectId = call.required("subjectId");
        List<JsonObject> points = weakPoints(answersOf(server.currentStudent(call).id, subjectId), subjectId);
        String limit = call.str("topLimit");
        return limit == null || points.size() <= Integer.parseInt(limit)
                ? points : points.subList(0, Integer.parseInt(limit));
    }

    private Object errorsByType(Call call) {
        Map<Integer, Integer> counts = new java.util.TreeMap<>();
        for (Store.Answer answer : answersOf(server.currentStudent(call).id, call.required("subjectId"))) {
            if (!answer.right) {
                counts.merge(answer.question.get("questionType").getAsInt(), 1, Integer::sum);
            }
        }
        List<JsonObject> result = new ArrayList<>();
        counts.forEach((type, count) -> result.add(ApiStandIn.obj("questionType", type, "errorCount", count)));
        return result;
    }

    private Object errorReasons(Call call) {
        Map<String, Set<String>> knowledge = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int wrong = 0;
        for (Store.Answer answer : answersOf(server.currentStudent(call).id, call.required("subjectId"))) {
            if (!answer.right) {
                wrong++;
                counts.merge(answer.errorReason, 1, Integer::sum);
                knowledge.computeIfAbsent(answer.errorReason, k -> new LinkedHashSet<>()).add(knowledgeIdOf(answer));
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Set<String> ids = knowledge.get(entry.getKey());
            result.add(ApiStandIn.obj("errorReason", entry.getKey(), "errorCount", entry.getValue(),
                    "proportion", entry.getValue() * 100 / wrong,
                    "suggestion", "针对「" + entry.getKey() + "」涉及的" + ids.size() + "个知识点做专项练习",
                    "knowledgeIds", new ArrayList<>(ids)));
        }
        result.sort((a, b) -> b.get("errorCount").getAsInt() - a.get("errorCount").getAsInt());
        return result;
    }

    /**
     * Refused with code 27101 until the student has made a sync practice of the subject.
     */
    private Object advancedAnalysis(Call call) {
        Store.Student student = server.currentStudent(call);
        String subjectId = call.required("subjectId");
        boolean synced = false;
        for (Store.Challenge challenge : store.challenges.values()) {
            synced |= challenge.studentId.equals(student.id) && subjectId.equals(challenge.subjectCode)
                    && "synchronize".equals(challenge.challengeType);
        }
        if (!synced) {
            throw new Fail(27101, "no synchronize practice");
        }
        List<Store.Answer> answers = answersOf(student.id, subjectId);
        int right = 0;
        Set<String> answered = new LinkedHashSet<>();
        for (Store.Answer answer : answers) {
            right += answer.right ? 1 : 0;
            answered.add(knowledgeIdOf(answer));
        }
        List<String> weakIds = new ArrayList<>();
        List<String> weakNames = new ArrayList<>();
        for (JsonObject point : weakPoints(answers, subjectId)) {
            weakIds.add(point.get("knowledgeId").getAsString());
            weakNames.add(point.get("knowledgeName").getAsString());
        }
        String analyse = "已练习" + answers.size() + "题，正确率" + (answers.isEmpty() ? 0 : right * 100 / answers.size()) + "%"
                + (weakNames.isEmpty() ? "，暂无薄弱知识点" : "，薄弱知识点：" + String.join("、", weakNames));
        List<String> planIds = weakIds.isEmpty() ? new ArrayList<>(answered) : weakIds;
        String plan = planIds.isEmpty() ? "先完成一次智能同步练习"
                : "巩固" + planIds.size() + "个知识点，每个知识点练习5题";
        return ApiStandIn.obj("subjectId", subjectId, "weakKnowledgeIds", planIds,
                "analyseInfo", analyse, "planInfo", plan);
    }

    // ---- daily goals ----

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private Store.Challenge todaysTask(String studentId, String subjectId) {
        Store.Challenge found = null;
        for (Store.Challenge challenge : store.challenges.values()) {
            if (challenge.studentId.equals(studentId) && "dailyTask".equals(challenge.challengeType)
                    && subjectId.equals(challenge.subjectCode) && challenge.createTime.startsWith(today())) {
                found = challenge;
            }
        }
        return found;
    }

    /**
     * A goal of DAILY_QUESTIONS questions for 语文, 数学 and 英语: its session once made, and the
     * right answers to it.
     */
    private Object dailyTasks(Call call) {
        Store.Student student = server.currentStudent(call);
        JsonObject tasks = new JsonObject();
        for (String subjectId : DAILY_SUBJECTS) {
            Store.Challenge task = todaysTask(student.id, subjectId);
            int right = 0;
            for (Store.Answer answer : store.answers) {
                right += task != null && task.id.equals(answer.challengeId) && answer.right ? 1 : 0;
            }
            tasks.add(subjectId, ApiStandIn.obj("questionCount", task == null ? DAILY_QUESTIONS : task.questions.size(),
                    "rightCount", right, "level", "基础", "id", task == null ? null : task.id));
        }
        return tasks;
    }

    private Object addDaily(Call call) {
        Store.Student student = server.currentStudent(call);
        String subjectId = call.required("subjectCode");
        String gradeId = call.str("gradeCode") == null ? student.gradeId : call.str("gradeCode");
        for (Store.Textbook book : Params.textbooks(gradeId)) {
            if (book.subjectId.equals(subjectId)) {
                bank(book);
            }
        }
        Store.Challenge challenge = new Store.Challenge();
        for (JsonObject question : store.questions) {
            if (challenge.questions.size() < DAILY_QUESTIONS && subjectId.equals(question.get("subjectCode").getAsString())
                    && gradeId.equals(question.get("gradeCode").getAsString())
                    && "base".equals(question.get("difficulty").getAsString())) {
                challenge.questions.add(question);
            }
        }
        if (challenge.questions.isEmpty()) {
            throw new Fail("暂无题目");
        }
        challenge.id = store.nextId();
        challenge.studentId = student.id;
        challenge.subjectCode = subjectId;
        challenge.gradeCode = gradeId;
        challenge.semesterCode = call.str("semesterCode");
        challenge.challengeType = "dailyTask";
        challenge.difficulty = "base";
        challenge.createTime = Store.now();
        store.challenges.put(challenge.id, challenge);
        return ApiStandIn.obj("id", challenge.id);
    }

    // ---- study reports ----

    /** What a student did between two times ("yyyy-MM-dd HH:mm:ss", from inclusive, to exclusive). */
    private class Activity {
        final List<Store.Answer> answers = new ArrayList<>();
        final List<Store.VideoRecord> videos = new ArrayList<>();

        Activity(String studentId, String from, String to) {
            for (Store.Answer answer : store.answers) {
                if (answer.studentId.equals(studentId) && answer.time.compareTo(from) >= 0 && answer.time.compareTo(to) < 0) {
                    answers.add(answer);
                }
            }
            for (Store.VideoRecord record : store.videoRecords) {
                if (record.studentId.equals(studentId) && record.time.compareTo(from) >= 0 && record.time.compareTo(to) < 0) {
                    videos.add(record);
                }
            }
        }

        int right() {
            int right = 0;
            for (Store.Answer answer : answers) {
                right += answer.right ? 1 : 0;
            }
            return right;
        }

        int rate() {
            return answers.isEmpty() ? 0 : right() * 100 / answers.size();
        }

        Set<String> videoIds() {
            Set<String> ids = new LinkedHashSet<>();
            for (Store.VideoRecord record : videos) {
                ids.add(record.resourceId);
            }
            return ids;
        }

        /** Seconds: a minute an answer as recorded, plus video study time. */
        long duration() {
            return answerDuration() + videoDuration();
        }

        long answerDuration() {
            long seconds = 0;
            for (Store.Answer answer : answers) {
                seconds += answer.duration;
            }
            return seconds;
        }

        long videoDuration() {
            long seconds = 0;
            for (Store.VideoRecord record : videos) {
                seconds += record.studyDuration;
            }
            return seconds;
        }

        /** Videos watched of knowledge points answered wrong at some time: the recommended ones. */
        int recommended(String studentId) {
            Set<String> weak = new LinkedHashSet<>();
            for (Store.Answer answer : answersOf(studentId, null)) {
                if (!answer.right) {
                    weak.add(knowledgeIdOf(answer).substring(2));
                }
            }
            int count = 0;
            for (String id : videoIds()) {
                count += weak.contains(subjectLesson(id)) ? 1 : 0;
            }
            return count;
        }

        Activity ofSubject(String subjectId) {
            Activity part = new Activity();
            for (Store.Answer answer : answers) {
                if (subjectId.equals(answer.question.get("subjectCode").getAsString())) {
                    part.answers.add(answer);
                }
            }
            for (Store.VideoRecord record : videos) {
                if (subjectId.equals(video(record.resourceId).get("subjectId").getAsString())) {
                    part.videos.add(record);
                }
            }
            return part;
        }

        Set<String> subjects() {
            Set<String> subjects = new java.util.TreeSet<>((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
            for (Store.Answer answer : answers) {
                subjects.add(answer.question.get("subjectCode").getAsString());
            }
            for (Store.VideoRecord record : videos) {
                subjects.add(video(record.resourceId).get("subjectId").getAsString());
            }
            return subjects;
        }

        private Activity() {
        }
    }

    /** The lesson of a video id. */
    private static String subjectLesson(String resourceId) {
        return resourceId.substring(2, resourceId.lastIndexOf('-'));
    }

    private static String at(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    private static Calendar startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String hhmm(String time) {
        return time.substring(11, 16);
    }

    private Object dayReport(Call call) {
        Store.Student student = server.currentStudent(call);
        Calendar start = startOfDay();
        Calendar end = startOfDay();
        end.add(Calendar.DAY_OF_MONTH, 1);
        Activity today = new Activity(student.id, at(start), at(end));
        int rank = 1;
        for (Store.Student other : store.students.values()) {
            Activity theirs = new Activity(other.id, at(start), at(end));
            rank += !other.id.equals(student.id) && theirs.rate() > today.rate() ? 1 : 0;
        }
        List<JsonObject> performance = new ArrayList<>();
        List<JsonObject> questions = new ArrayList<>();
        for (String subjectId : today.subjects()) {
            Activity subject = today.ofSubject(subjectId);
            if (subject.answers.isEmpty()) {
                continue;
            }
            int rate = subject.rate();
            performance.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(subjectId), "score", rate,
                    "performance", rate >= 90 ? "优秀" : rate >= 70 ? "良好" : "待提高"));
            questions.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(subjectId),
                    "earliestAnswerTime", hhmm(subject.answers.get(0).time), "questionCount", subject.answers.size(),
                    "rightRate", rate + "%", "wrongCount", subject.answers.size() - subject.right()));
        }
        List<JsonObject> videos = new ArrayList<>();
        for (String resourceId : today.videoIds()) {
            JsonObject video = video(resourceId);
            int watched = 0;
            String last = null;
            for (Store.VideoRecord record : today.videos) {
                if (record.resourceId.equals(resourceId)) {
                    watched += record.studyDuration;
                    last = record.time;
                }
            }
            videos.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(video.get("subjectId").getAsString()),
                    "title", video.get("title").getAsString(), "lastVodTime", hhmm(last),
                    "videoDuration", video.get("duration").getAsString(), "vodDuration", String.valueOf(watched)));
        }
        return ApiStandIn.obj("learningCapacity", ApiStandIn.obj("score", today.rate(), "rank", rank),
                "subjectPerformance", performance, "questionInfos", questions, "videoInfos", videos,
                "subjectKnowledgeData", knowledgeBySubject(student.id));
    }

    /** Per subject answered: knowledge points whose last answer was wrong, and those right. */
    private List<JsonObject> knowledgeBySubject(String studentId) {
        Map<String, Map<String, Boolean>> last = new java.util.TreeMap<>((a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        for (Store.Answer answer : answersOf(studentId, null)) {
            last.computeIfAbsent(answer.question.get("subjectCode").getAsString(), k -> new LinkedHashMap<>())
                    .put(knowledgeIdOf(answer), answer.right);
        }
        List<JsonObject> result = new ArrayList<>();
        last.forEach((subjectId, points) -> {
            JsonArray weak = new JsonArray();
            JsonArray mastered = new JsonArray();
            points.forEach((id, right) -> (right ? mastered : weak).add(
                    ApiStandIn.obj("knowledgeId", id, "knowledgeName", knowledgeName(id.substring(2)))));
            result.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(subjectId), "subjectId", subjectId,
                    "notMasteredKnowledgeList", weak, "masteredKnowledgeList", mastered));
        });
        return result;
    }

    /**
     * This week (from Monday) against last week.
     */
    private Object weekReport(Call call) {
        Store.Student student = server.currentStudent(call);
        Calendar monday = startOfDay();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar lastMonday = (Calendar) monday.clone();
        lastMonday.add(Calendar.DAY_OF_MONTH, -7);
        Activity current = new Activity(student.id, at(monday), "9999");
        Activity last = new Activity(student.id, at(lastMonday), at(monday));

        List<JsonObject> questionCounts = new ArrayList<>();
        List<JsonObject> videoCounts = new ArrayList<>();
        for (String subjectId : current.subjects()) {
            Activity subject = current.ofSubject(subjectId);
            if (!subject.answers.isEmpty()) {
                questionCounts.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(subjectId),
                        "questionCount", String.valueOf(subject.answers.size())));
            }
            if (!subject.videos.isEmpty()) {
                videoCounts.add(ApiStandIn.obj("subjectName", Params.SUBJECTS.get(subjectId),
                        "videoCount", String.valueOf(subject.videoIds().size())));
            }
        }
        Map<String, Integer> byLesson = new LinkedHashMap<>();
        for (Store.VideoRecord record : current.videos) {
            byLesson.merge(subjectLesson(record.resourceId), record.studyDuration, Integer::sum);
        }
        List<JsonObject> topKnowledge = new ArrayList<>();
        byLesson.forEach((lesson, seconds) -> topKnowledge.add(ApiStandIn.obj("id", lesson,
                "subjectId", bookOf(lesson).subjectId, "subjectName", Params.SUBJECTS.get(bookOf(lesson).subjectId),
                "knowledgeId", "k-" + lesson, "knowledgeName", knowledgeName(lesson), "videoDuration", String.valueOf(seconds))));
        topKnowledge.sort((a, b) -> b.get("videoDuration").getAsInt() - a.get("videoDuration").getAsInt());

        JsonObject engagement = ApiStandIn.obj(
                "currentWeekRightCount", String.valueOf(current.right()),
                "currentWeekWrongCount", String.valueOf(current.answers.size() - current.right()),
                "currentWeekRecommendVideoCount", String.valueOf(current.recommended(student.id)),
                "currentWeekRightRate", current.rate(),
                "currentWeekRecommendVideoRate", current.videoIds().isEmpty() ? 0 : current.recommended(student.id) * 100 / current.videoIds().size(),
                "currentWeekVideoDuration", String.valueOf(current.videoDuration()),
                "lastWeekRightCount", String.valueOf(last.right()),
                "lastWeekWrongCount", String.valueOf(last.answers.size() - last.right()),
                "lastWeekRecommendVideoCount", String.valueOf(last.recommended(student.id)),
                "lastWeekRightRate", last.rate(),
                "lastWeekRecommendVideoRate", last.videoIds().isEmpty() ? 0 : last.recommended(student.id) * 100 / last.videoIds().size(),
                "lastWeekVideoDuration", String.valueOf(last.videoDuration()),
                "knowledgeVideoTopList", topKnowledge.size() > 5 ? topKnowledge.subList(0, 5) : topKnowledge,
                "videoSummaryInput", current.videos.isEmpty() ? null
                        : "本周观看视频" + current.videoIds().size() + "个，共" + current.videoDuration() / 60 + "分钟");
        return ApiStandIn.obj(
                "currentWeekQuestionCount", String.valueOf(current.answers.size()),
                "currentWeekVideoCount", String.valueOf(current.videoIds().size()),
                "currentWeekDuration", String.valueOf(current.duration()),
                "lastWeekQuestionCount", String.valueOf(last.answers.size()),
                "lastWeekVideoCount", String.valueOf(last.videoIds().size()),
                "lastWeekDuration", String.valueOf(last.duration()),
                "currentWeekSummaryInput", current.answers.isEmpty() && current.videos.isEmpty() ? null
                        : "本周练习" + current.answers.size() + "题，正确" + current.right() + "题，观看视频"
                        + current.videoIds().size() + "个",
                "studyContent", ApiStandIn.obj("subjectQuestionCountList", questionCounts, "subjectVideoCountList", videoCounts),
                "learningEngagement", engagement);
    }

    /**
     * This month: days studied, per-subject figures, and per week of the month (days 1-7 are
     * week 1, ..., 29-31 week 5) the right rate and the study time of each subject.
     */
    private Object monthReport(Call call) {
        Store.Student student = server.currentStudent(call);
        Calendar first = startOfDay();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        Activity month = new Activity(student.id, at(first), at(next));

        Set<String> days = new java.util.TreeSet<>();
        month.answers.forEach(answer -> days.add(answer.time.substring(0, 10)));
        month.videos.forEach(record -> days.add(record.time.substring(0, 10)));

        List<JsonObject> subjects = new ArrayList<>();
        List<JsonObject> rates = new ArrayList<>();
        List<JsonObject> durations = new ArrayList<>();
        for (String subjectId : month.subjects()) {
            Activity subject = month.ofSubject(subjectId);
            Set<String> subjectDays = new java.util.TreeSet<>();
            subject.answers.forEach(answer -> subjectDays.add(answer.time.substring(0, 10)));
            subject.videos.forEach(record -> subjectDays.add(record.time.substring(0, 10)));
            String name = Params.SUBJECTS.get(subjectId);
            subjects.add(ApiStandIn.obj("id", subjectId, "subjectId", subjectId, "subjectName", name,
                    "studyDays", String.valueOf(subjectDays.size()),
                    "questionDuration", String.valueOf(subject.answerDuration()),
                    "questionCount", String.valueOf(subject.answers.size()),
                    "rightCount", String.valueOf(subject.right()),
                    "wrongCount", String.valueOf(subject.answers.size() - subject.right()),
                    "videoDuration", String.valueOf(subject.videoDuration()),
                    "videoCount", String.valueOf(subject.videoIds().size()),
                    "recommendVideoCount", String.valueOf(subject.recommended(student.id)),
                    "rightRate", subject.rate() + "%"));
            JsonArray rateWeeks = new JsonArray();
            JsonArray durationWeeks = new JsonArray();
            for (int week = 1; week <= 5; week++) {
                Activity inWeek = weekOfMonth(subject, week);
                if (!inWeek.answers.isEmpty()) {
                    rateWeeks.add(ApiStandIn.obj("weekIndex", week, "rightRate", inWeek.rate()));
                }
                if (!inWeek.answers.isEmpty() || !inWeek.videos.isEmpty()) {
                    durationWeeks.add(ApiStandIn.obj("weekIndex", week, "studyDuration", String.valueOf(inWeek.duration())));
                }
            }
            if (rateWeeks.size() > 0) {
                rates.add(ApiStandIn.obj("subjectId", subjectId, "subjectName", name, "weekDataList", rateWeeks));
            }
            durations.add(ApiStandIn.obj("subjectId", subjectId, "subjectName", name, "weekDataList", durationWeeks));
        }
        return ApiStandIn.obj("checkInDayList", new ArrayList<>(days), "subjectStudyInfoList", subjects,
                "weekRightRateList", rates, "weekStudyDurationList", durations);
    }

    private Activity weekOfMonth(Activity activity, int week) {
        Activity part = new Activity();
        activity.answers.forEach(answer -> {
            if ((Integer.parseInt(answer.time.substring(8, 10)) - 1) / 7 + 1 == week) {
                part.answers.add(answer);
            }
        });
        activity.videos.forEach(record -> {
            if ((Integer.parseInt(record.time.substring(8, 10)) - 1) / 7 + 1 == week) {
                part.videos.add(record);
            }
        });
        return part;
    }
}
