// Stand-in for the back end: homework correction, photo translation, AI essays, notes, teacher statistics.
package com.torrono.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The camera features' paths that are not AI-free OCR of questions and papers, and the teacher's
 * statistics. What needs a model is answered plainly from the input:
 * <ul>
 * <li>a homework photo is split into questions at its bands of rows holding dark pixels; a
 * question counts as answered right when its band has ink in its right half (an answer written
 * after the question), wrong when that half is blank;</li>
 * <li>a note's OCR takes the file name "tag_tag_title.jpg" apart (tags, then the title) and counts
 * the bands of writing; a picture without any gives no content;</li>
 * <li>translations and essays are texts made from the file name, size, topic, style and length,
 * streamed over STOMP like the XiaoK chat.</li>
 * </ul>
 * Homework records, chat logs and notes belong to the session's student. The class statistics
 * read the homework of the students bound to the class; homework carries no subject, so the
 * subject sent is not used.
 */
class StudyToolsPart extends Part {

    private static final Gson GSON = new Gson();
    private static final int DARK = 96;
    private static final String TRANSLATION = "photoTranslation";
    private static final String WRITING = "chineseWriting";
    private static final Map<String, String> STYLES = Map.of("1", "议论文", "2", "记叙文", "9", "文章");

    StudyToolsPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("student/correct-homework/divide-area", this::divideArea);
        auth("student/correct-homework/correct", this::correct);
        auth("student/correct-homework/add-log", this::addLog);
        auth("student/correct-homework/list", this::homeworkList);
        auth("student/correct-homework/delete", this::homeworkDelete);
        auth("agent/photo-translation/chat", this::translate);
        auth("agent/chinese-writing/chat", this::write);
        auth("agent/chat-log/list", this::chatLogList);
        auth("agent/chat-log/delete", this::chatLogDelete);
        auth("content/ocr/get-note-info", this::noteInfo);
        auth("note/add", this::noteAdd);
        auth("note/update", this::noteUpdate);
        auth("teacher/statistic/class-analysis", this::classAnalysis);
        auth("teacher/statistic/student-report", this::studentReport);
    }

    /* ---------------- homework ---------------- */

    /**
     * Keeps the photo and answers its questions: one per band of dark rows, numbered from the top.
     */
    private Object divideArea(Call call) throws IOException {
        Store.Student student = server.currentStudent(call);
        Call.Part file = call.firstFile();
        BufferedImage image = image(file);
        Store.Homework homework = new Store.Homework();
        homework.id = store.nextId();
        homework.studentId = student.id;
        homework.imageUrl = store.addFile(name(file), "homework", "image/" + format(file), file.bytes, server.rootUrl()).url;
        homework.items = new JsonArray();
        homework.createTime = Store.now();
        if (image != null) {
            for (int[] band : bands(image)) {
                int[] box = inkBox(image, band[0], band[1], 0, image.getWidth());
                homework.items.add(ApiStandIn.obj("className", "questionArea",
                        "tagNumber", String.valueOf(homework.items.size() + 1),
                        "box", new float[]{box[0], band[0], box[1] + 1, band[1] + 1}));
            }
        }
        store.homework.put(homework.id, homework);
        return ApiStandIn.obj("id", homework.id, "imageUrl", homework.imageUrl, "items", homework.items);
    }

    /**
     * The answer of one question: its right half, right when there is ink in it.
     */
    private Object correct(Call call) throws IOException {
        Store.Homework homework = ownHomework(call, call.required("id"));
        String tag = call.required("questionTagNumber");
        for (JsonElement element : homework.items) {
            JsonObject question = element.getAsJsonObject();
            if (tag.equals(question.get("tagNumber").getAsString())) {
                JsonArray box = question.getAsJsonArray("box");
                float top = box.get(1).getAsFloat();
                float bottom = box.get(3).getAsFloat();
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(store.fileAt(homework.imageUrl).bytes));
                int middle = image.getWidth() / 2;
                boolean answered = inkBox(image, (int) top, (int) bottom - 1, middle, image.getWidth())[1] >= 0;
                JsonObject answer = ApiStandIn.obj("className", "answerArea", "tagNumber", tag,
                        "box", new float[]{middle, top, image.getWidth(), bottom}, "answerCorrect", answered,
                        "answer", answered ? "第" + tag + "题已作答，答案写在右半边" : "第" + tag + "题未作答",
                        "solutionPlan", "第" + tag + "题在第" + (int) top + "到" + (int) bottom + "行，"
                                + (answered ? "作答完整" : "请补写答案"));
                JsonArray items = new JsonArray();
                items.add(answer);
                question.add("items", items);
                return items;
            }
        }
        throw new Fail("题号不存在");
    }

    /**
     * The corrected questions come back as the divide-area answer was sent: the record is kept.
     */
    private Object addLog(Call call) {
        Store.Homework homework = ownHomework(call, call.required("id"));
        JsonArray items = call.jsonArray("items");
        if (items == null || items.isEmpty()) {
            throw new Fail("缺少参数items");
        }
        homework.detail = items.toString();
        homework.status = 1;
        return homework.id;
    }

    /**
     * Every homework of the student, newest first, also those still being corrected (status 0).
     */
    private Object homeworkList(Call call) {
        Store.Student student = server.currentStudent(call);
        List<JsonObject> list = new ArrayList<>();
        for (Store.Homework homework : store.homework.values()) {
            if (homework.studentId.equals(student.id)) {
                list.add(0, ApiStandIn.obj("id", homework.id, "detail", homework.detail,
                        "imageUrl", homework.imageUrl, "status", homework.status, "createTime", homework.createTime));
            }
        }
        return page(call, list);
    }

    private Object homeworkDelete(Call call) {
        Store.Student student = server.currentStudent(call);
        int removed = 0;
        for (String id : call.ids()) {
            Store.Homework homework = store.homework.get(id);
            if (homework != null && homework.studentId.equals(student.id)) {
                store.homework.remove(id);
                removed++;
            }
        }
        if (removed == 0) {
            throw new Fail("记录不存在");
        }
        return null;
    }

    /* ---------------- translation, essays, their logs ---------------- */

    /**
     * A translation made from the picture's name and size, streamed; the log keeps it.
     */
    private Object translate(Call call) {
        Store.Student student = server.currentStudent(call);
        Call.Part file = call.firstFile();
        String language = call.required("language");
        String name = name(file);
        String text = "【" + language + "译文】图片“" + name + "”（" + file.bytes.length + "字节）上的文字译成"
                + language + "如下：这是一段由图片内容翻译而来的文字。";
        Store.ChatLog log = chatLog(student, TRANSLATION, language, text);
        log.imageUrl = store.addFile(name, "translation", "image/" + format(file), file.bytes, server.rootUrl()).url;
        server.stomp().stream(call.session.userId, call.str("requestId"), ApiStandIn.chunks(text, 8));
        return text;
    }

    /**
     * An essay in markdown made from the topic, style and length, streamed; the log keeps it.
     */
    private Object write(Call call) {
        Store.Student student = server.currentStudent(call);
        String input = call.required("input");
        String style = STYLES.getOrDefault(call.str("style"), "文章");
        String words = call.required("wordCount");
        String essay = "# " + input + "\n\n"
                + "这是一篇以“" + input + "”为题的**" + style + "**，字数" + words + "。\n\n"
                + "开头点题，中间分层展开，结尾回扣“" + input + "”。";
        chatLog(student, WRITING, input, essay);
        server.stomp().stream(call.session.userId, call.str("requestId"), ApiStandIn.chunks(essay, 8));
        return ApiStandIn.obj("requestId", call.str("requestId"));
    }

    private Object chatLogList(Call call) {
        Store.Student student = server.currentStudent(call);
        String type = call.required("type");
        List<JsonObject> list = new ArrayList<>();
        for (Store.ChatLog log : store.chatLogs.values()) {
            if (log.studentId.equals(student.id) && log.type.equals(type)) {
                list.add(0, (JsonObject) GSON.toJsonTree(log));
            }
        }
        return page(call, list);
    }

    /**
     * Deletes the student's logs of the type among the ids; refused when none is.
     */
    private Object chatLogDelete(Call call) {
        Store.Student student = server.currentStudent(call);
        String type = call.required("type");
        int removed = 0;
        for (String id : call.ids()) {
            Store.ChatLog log = store.chatLogs.get(id);
            if (log != null && log.studentId.equals(student.id) && log.type.equals(type)) {
                store.chatLogs.remove(id);
                removed++;
            }
        }
        if (removed == 0) {
            throw new Fail("记录不存在");
        }
        return null;
    }

    private Store.ChatLog chatLog(Store.Student student, String type, String input, String content) {
        Store.ChatLog log = new Store.ChatLog();
        log.id = store.nextId();
        log.studentId = student.id;
        log.type = type;
        log.input = input;
        log.content = content;
        log.createTime = Store.now();
        store.chatLogs.put(log.id, log);
        return log;
    }

    /* ---------------- notes ---------------- */

    private Object noteInfo(Call call) throws IOException {
        server.currentStudent(call);
        Call.Part file = call.firstFile();
        String name = name(file);
        String[] parts = name.replaceFirst("\\.[^.]*$", "").split("_");
        BufferedImage image = image(file);
        int lines = image == null ? 0 : bands(image).size();
        List<String> tags = new ArrayList<>(List.of(parts).subList(0, parts.length - 1));
        String title = parts[parts.length - 1];
        return ApiStandIn.obj("title", title, "tags", tags,
                "content", lines == 0 ? "" : "《" + title + "》共" + lines + "行笔记，图片" + image.getWidth() + "×" + image.getHeight() + "。");
    }

    private Object noteAdd(Call call) {
        Store.Student student = server.currentStudent(call);
        Store.Note note = new Store.Note();
        note.id = store.nextId();
        note.studentId = student.id;
        note.imageUrl = call.required("imageUrl");
        note.createTime = Store.now();
        fill(note, call);
        JsonArray tags = call.jsonArray("tagNames");
        if (tags != null) {
            for (JsonElement tag : tags) {
                Store.NoteTag noteTag = new Store.NoteTag();
                noteTag.name = tag.getAsString();
                note.tagList.add(noteTag);
            }
        }
        store.notes.put(note.id, note);
        return note.id;
    }

    private Object noteUpdate(Call call) {
        Store.Student student = server.currentStudent(call);
        Store.Note note = store.notes.get(call.required("id"));
        if (note == null || !note.studentId.equals(student.id)) {
            throw new Fail("笔记不存在");
        }
        fill(note, call);
        return null;
    }

    private static void fill(Store.Note note, Call call) {
        note.title = call.required("title");
        note.content = call.required("content");
        note.subjectCode = call.required("subjectCode");
        note.gradeCode = call.str("gradeCode");
        note.semesterCode = call.str("semesterCode");
    }

    /* ---------------- teacher statistics ---------------- */

    /**
     * The class's corrected homework: wrong answers, the right rate, and per question number (the
     * "knowledge" rows, weakest first) and for all homework (one category).
     */
    private Object classAnalysis(Call call) {
        Store.SchoolClass schoolClass = ownClass(call);
        call.required("subject");
        int answers = 0;
        int right = 0;
        Set<String> users = new LinkedHashSet<>();
        Set<String> wrongUsers = new LinkedHashSet<>();
        Map<String, int[]> byTag = new LinkedHashMap<>();
        Map<String, Set<String>> tagUsers = new LinkedHashMap<>();
        for (Store.Homework homework : classHomework(schoolClass.id)) {
            users.add(homework.studentId);
            for (JsonElement question : JsonParser.parseString(homework.detail).getAsJsonArray()) {
                String tag = question.getAsJsonObject().get("tagNumber").getAsString();
                for (JsonElement item : items(question.getAsJsonObject())) {
                    boolean correct = item.getAsJsonObject().get("answerCorrect").getAsBoolean();
                    answers++;
                    right += correct ? 1 : 0;
                    if (!correct) {
                        wrongUsers.add(homework.studentId);
                    }
                    int[] counts = byTag.computeIfAbsent(tag, key -> new int[2]);
                    counts[0]++;
                    counts[1] += correct ? 1 : 0;
                    tagUsers.computeIfAbsent(tag, key -> new LinkedHashSet<>()).add(homework.studentId);
                }
            }
        }
        List<JsonObject> knowledge = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : byTag.entrySet()) {
            int[] counts = entry.getValue();
            knowledge.add(ApiStandIn.obj("knowledgeId", entry.getKey(), "knowledgeName", "第" + entry.getKey() + "题",
                    "questionCount", counts[0] - counts[1], "userCount", tagUsers.get(entry.getKey()).size(),
                    "bankQuestionCount", counts[0], "bankRightQuestionCount", counts[1],
                    "bankRightRate", counts[1] * 100 / counts[0]));
        }
        knowledge.sort((a, b) -> a.get("bankRightRate").getAsInt() - b.get("bankRightRate").getAsInt());
        int rate = answers == 0 ? 0 : right * 100 / answers;
        List<JsonObject> categories = answers == 0 ? Collections.emptyList()
                : List.of(ApiStandIn.obj("categoryName", "作业批改", "bankRightRate", rate, "userCount", users.size()));
        return ApiStandIn.obj("wrongQuestionCount", answers - right, "wrongQuestionUploadUserCount", wrongUsers.size(),
                "bankQuestionCount", answers, "bankQuestionUserCount", users.size(), "bankRightQuestionCount", right,
                "bankRightRate", rate, "knowledgeAnalysisList", knowledge, "categoryAnalysisList", categories);
    }

    /**
     * One report per student of the class whose name holds the keyword, from their homework.
     */
    private Object studentReport(Call call) {
        Store.SchoolClass schoolClass = ownClass(call);
        String keyword = call.str("keyword") == null ? "" : call.str("keyword");
        List<JsonObject> reports = new ArrayList<>();
        for (Store.ClassBinding binding : store.classBindings.values()) {
            Store.Student student = store.students.get(binding.studentId);
            String name = binding.realName != null ? binding.realName : student.nickname;
            if (!binding.classId.equals(schoolClass.id) || name == null || !name.contains(keyword)) {
                continue;
            }
            int count = 0;
            int answers = 0;
            int right = 0;
            for (Store.Homework homework : classHomework(schoolClass.id)) {
                if (homework.studentId.equals(student.id)) {
                    count++;
                    for (JsonElement question : JsonParser.parseString(homework.detail).getAsJsonArray()) {
                        for (JsonElement item : items(question.getAsJsonObject())) {
                            answers++;
                            right += item.getAsJsonObject().get("answerCorrect").getAsBoolean() ? 1 : 0;
                        }
                    }
                }
            }
            reports.add(ApiStandIn.obj("studentId", student.id, "studentName", name,
                    "report", count == 0 ? "还没有批改过作业"
                            : "批改作业" + count + "次，共" + answers + "题，答对" + right + "题"));
        }
        return reports;
    }

    private Store.SchoolClass ownClass(Call call) {
        Store.SchoolClass schoolClass = store.classes.get(call.required("classId"));
        if (schoolClass == null || !schoolClass.teacherId.equals(call.session.userId)) {
            throw new Fail("班级不存在");
        }
        return schoolClass;
    }

    private List<Store.Homework> classHomework(String classId) {
        Set<String> students = new LinkedHashSet<>();
        for (Store.ClassBinding binding : store.classBindings.values()) {
            if (binding.classId.equals(classId)) {
                students.add(binding.studentId);
            }
        }
        List<Store.Homework> list = new ArrayList<>();
        for (Store.Homework homework : store.homework.values()) {
            if (homework.status == 1 && students.contains(homework.studentId)) {
                list.add(homework);
            }
        }
        return list;
    }

    /* ---------------- helpers ---------------- */

    private Store.Homework ownHomework(Call call, String id) {
        Store.Student student = server.currentStudent(call);
        Store.Homework homework = store.homework.get(id);
        if (homework == null || !homework.studentId.equals(student.id)) {
            throw new Fail("记录不存在");
        }
        return homework;
    }

    private static JsonArray items(JsonObject question) {
        JsonElement items = question.get("items");
        return items == null || !items.isJsonArray() ? new JsonArray() : items.getAsJsonArray();
    }

    /** The file name as sent (the app URL-encodes it). */
    private static String name(Call.Part file) {
        return URLDecoder.decode(file.fileName, StandardCharsets.UTF_8);
    }

    private static String format(Call.Part file) {
        return name(file).toLowerCase().endsWith(".png") ? "png" : "jpeg";
    }

    private static BufferedImage image(Call.Part file) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(file.bytes));
    }

    private static boolean dark(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3 < DARK;
    }

    /** Runs of rows holding a dark pixel, as [first, last] row. */
    private static List<int[]> bands(BufferedImage image) {
        List<int[]> bands = new ArrayList<>();
        int start = -1;
        for (int y = 0; y <= image.getHeight(); y++) {
            boolean ink = y < image.getHeight() && inkBox(image, y, y, 0, image.getWidth())[1] >= 0;
            if (ink && start < 0) {
                start = y;
            } else if (!ink && start >= 0) {
                bands.add(new int[]{start, y - 1});
                start = -1;
            }
        }
        return bands;
    }

    /** The first and last column with a dark pixel in rows top..bottom, x in [from, to); -1 when none. */
    private static int[] inkBox(BufferedImage image, int top, int bottom, int from, int to) {
        int first = -1;
        int last = -1;
        for (int y = Math.max(0, top); y <= Math.min(bottom, image.getHeight() - 1); y++) {
            for (int x = Math.max(0, from); x < Math.min(to, image.getWidth()); x++) {
                if (dark(image, x, y)) {
                    first = first < 0 ? x : Math.min(first, x);
                    last = Math.max(last, x);
                }
            }
        }
        return new int[]{first, last};
    }
}
