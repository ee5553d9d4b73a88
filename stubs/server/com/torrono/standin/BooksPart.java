// Stand-in for the back end of the learning tab's books: wrong questions, wrong-question and restored papers, notes.
package com.torrono.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Lists, details, updates and deletes of what the camera features and notes keep in the store
 * ({@link Store#wrongQuestions}, {@link Store#restoredPapers}, {@link Store#notes}), and the papers
 * made from the wrong-question book ({@link Store#wrongPapers}). Everything is the current
 * student's; lists come newest first (by createTime, then last kept), filtered by the codes sent (absent = any), and paged.
 */
class BooksPart extends Part {

    private static final Gson GSON = new Gson();

    BooksPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("student/wrongQuestion/list", this::wrongList);
        auth("student/wrongQuestion/delete", call -> delete(call, store.wrongQuestions, q -> mine(call, q.userId)));
        auth("student/wrongQuestion/grasped", this::grasped);
        auth("student/wrongQuestion/update", this::wrongUpdate);
        auth("student/wrongQuestion/batch-detail", this::batchDetail);
        auth("exam-paper/wrong/add", call -> savePaper(call, false));
        auth("exam-paper/wrong/update", call -> savePaper(call, true));
        auth("exam-paper/wrong/list", call -> page(call, filter(call, store.wrongPapers.values(),
                p -> mine(call, p.studentId), p -> p.subjectCode, p -> p.createTime)));
        auth("exam-paper/wrong/delete", call -> delete(call, store.wrongPapers, p -> mine(call, p.studentId)));
        auth("exam-paper/restore/list", call -> page(call, filter(call, store.restoredPapers.values(),
                p -> mine(call, p.studentId), p -> p.subjectCode, p -> p.createTime)));
        auth("exam-paper/restore/delete", call -> delete(call, store.restoredPapers, p -> mine(call, p.studentId)));
        auth("note/list", this::noteList);
        auth("note/detail", this::noteDetail);
        auth("note/delete", call -> delete(call, store.notes, n -> mine(call, n.studentId)));
    }

    private boolean mine(Call call, String studentId) {
        return server.currentStudent(call).id.equals(studentId);
    }

    /** Codes sent and not empty must match. */
    private static boolean matches(Call call, String name, String value) {
        String wanted = call.str(name);
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** The student's items of the subject sent, created between startDate and endDate (yyyy-MM-dd), newest first. */
    private static <T> List<T> filter(Call call, Iterable<T> items, Predicate<T> mine,
                                      java.util.function.Function<T, String> subject,
                                      java.util.function.Function<T, String> created) {
        String from = call.str("startDate");
        String to = call.str("endDate");
        List<T> list = new ArrayList<>();
        for (T item : items) {
            String day = created.apply(item).substring(0, 10);
            if (mine.test(item) && matches(call, "subjectCode", subject.apply(item))
                    && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                list.add(item);
            }
        }
        Collections.reverse(list);
        list.sort((a, b) -> created.apply(b).compareTo(created.apply(a)));
        return list;
    }

    /** Removes the student's items of the ids sent; others' and unknown ids are refused. */
    private <T> Object delete(Call call, java.util.Map<String, T> items, Predicate<T> mine) {
        List<String> ids = call.ids();
        for (String id : ids) {
            T item = items.get(id);
            if (item == null || !mine.test(item)) {
                throw new Fail("数据不存在");
            }
        }
        items.keySet().removeAll(ids);
        return null;
    }

    private Store.WrongQuestion wrong(Call call, String id) {
        Store.WrongQuestion question = store.wrongQuestions.get(id);
        if (question == null || !mine(call, question.userId)) {
            throw new Fail("错题不存在");
        }
        return question;
    }

    /** questionType "1,2" or 3; grasped true/false (absent = any). */
    private Object wrongList(Call call) {
        String types = call.str("questionType");
        List<String> wanted = types == null ? null : Arrays.asList(types.split(","));
        String grasped = call.str("grasped");
        List<Store.WrongQuestion> list = new ArrayList<>();
        for (Store.WrongQuestion q : filter(call, store.wrongQuestions.values(), q -> mine(call, q.userId),
                q -> q.subjectCode, q -> q.createTime)) {
            if (matches(call, "gradeCode", q.gradeCode) && matches(call, "semesterCode", q.semesterCode)
                    && (wanted == null || wanted.contains(String.valueOf(q.questionType)))
                    && (grasped == null || Boolean.parseBoolean(grasped) == Boolean.TRUE.equals(q.grasped))) {
                list.add(q);
            }
        }
        return page(call, list);
    }

    private Object grasped(Call call) {
        wrong(call, call.required("id")).grasped = Boolean.parseBoolean(call.required("grasped"));
        return null;
    }

    /** Re-classifies each question sent (subject, grade, semester); answers them as kept. */
    private Object wrongUpdate(Call call) {
        JsonArray questions = call.jsonArray("questions");
        if (questions == null || questions.size() == 0) {
            throw new Fail("缺少参数questions");
        }
        List<Store.WrongQuestion> updated = new ArrayList<>();
        for (JsonElement element : questions) {
            JsonObject sent = element.getAsJsonObject();
            Store.WrongQuestion question = wrong(call, sent.get("id").getAsString());
            question.subjectCode = text(sent, "subjectCode");
            question.gradeCode = text(sent, "gradeCode");
            question.semesterCode = text(sent, "semesterCode");
            updated.add(question);
        }
        return GSON.toJsonTree(updated);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /** The student's questions of the ids sent that still exist, in the order kept. */
    private Object batchDetail(Call call) {
        List<String> ids = call.ids();
        List<Store.WrongQuestion> list = new ArrayList<>();
        for (Store.WrongQuestion q : store.wrongQuestions.values()) {
            if (ids.contains(q.id) && mine(call, q.userId)) {
                list.add(q);
            }
        }
        return GSON.toJsonTree(list);
    }

    /** Keeps a paper made from wrong questions (update: the student's paper of that id); answers its id. */
    private Object savePaper(Call call, boolean update) {
        Store.WrongPaper paper;
        if (update) {
            paper = store.wrongPapers.get(call.required("id"));
            if (paper == null || !mine(call, paper.studentId)) {
                throw new Fail("试卷不存在");
            }
        } else {
            paper = new Store.WrongPaper();
            paper.id = store.nextId();
            paper.studentId = server.currentStudent(call).id;
            paper.createTime = Store.now();
        }
        paper.title = call.required("title");
        paper.questionList = call.jsonArray("questionList");
        if (paper.questionList == null || paper.questionList.size() == 0) {
            throw new Fail("缺少参数questionList");
        }
        paper.subjectCode = call.str("subjectCode");
        paper.gradeCode = call.str("gradeCode");
        paper.semesterCode = call.str("semesterCode");
        paper.downloadUrl = call.str("downloadUrl");
        paper.estimateMinutes = call.str("estimateMinutes") == null ? null : Integer.valueOf(call.str("estimateMinutes"));
        JsonElement config = call.params.get("printConfig");
        paper.printConfig = config != null && config.isJsonObject() ? config.getAsJsonObject() : null;
        if (!update) {
            store.wrongPapers.put(paper.id, paper);
        }
        return paper.id;
    }

    private Object noteList(Call call) {
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note note : filter(call, store.notes.values(), n -> mine(call, n.studentId),
                n -> n.subjectCode, n -> n.createTime)) {
            if (matches(call, "gradeCode", note.gradeCode) && matches(call, "semesterCode", note.semesterCode)) {
                list.add(note);
            }
        }
        return page(call, list);
    }

    /** A note; each look counts as a reading. */
    private Object noteDetail(Call call) {
        Store.Note note = store.notes.get(call.required("id"));
        if (note == null || !mine(call, note.studentId)) {
            throw new Fail("笔记不存在");
        }
        note.viewCount++;
        return GSON.toJsonTree(note);
    }
}
