package com.torrono.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The code tables the back end hands out through common/param/get and common/param/batch-get, and
 * the textbook catalogue built from them. Codes are numeric strings: grades 1 to 12 (above 6 is
 * middle school, as GradeSubjectResponse.getSubjectListByGradeId reads them).
 */
public final class Params {

    public static final String STAGE = "user_info_stage";
    public static final String GRADE = "user_info_grade";
    public static final String SEMESTER = "user_info_semester";
    public static final String SUBJECT = "user_info_subject";
    public static final String RELATIONSHIP = "user_parent_relationship";
    public static final String XIAO_K_QUESTIONS = "k_assistant_preset_question";
    public static final String CYCLOPEDIA = "cyclopedia";

    public static final Map<String, String> STAGES = map("1", "小学", "2", "初中", "3", "高中");
    public static final Map<String, String> GRADES = map(
            "1", "一年级", "2", "二年级", "3", "三年级", "4", "四年级", "5", "五年级", "6", "六年级",
            "7", "七年级", "8", "八年级", "9", "九年级", "10", "高一", "11", "高二", "12", "高三");
    public static final Map<String, String> SEMESTERS = map("1", "上学期", "2", "下学期");
    public static final Map<String, String> SUBJECTS = map(
            "1", "语文", "2", "数学", "3", "英语", "4", "物理", "5", "化学", "6", "生物",
            "7", "历史", "8", "地理", "9", "政治", "10", "科学", "99", "其他");
    /**
     * The six names BindFamilyActivity offers, plus the "其他" ApplyJoinGroupChatActivity adds.
     */
    public static final Map<String, String> RELATIONSHIPS = map(
            "1", "爸爸", "2", "妈妈", "3", "爷爷", "4", "奶奶", "5", "外公", "6", "外婆", "7", "其他");

    /**
     * Questions offered on the home page; only the keys are read.
     */
    public static final Map<String, String> XIAO_K = map(
            "怎样提高数学计算的准确率？", "",
            "如何背英语单词更高效？", "",
            "写作文时怎样开好头？", "",
            "孩子写作业拖拉怎么办？", "",
            "怎样养成良好的阅读习惯？", "",
            "考试前如何高效复习？", "");

    /**
     * Encyclopedia cards, "category：question"; the server puts a picture URL beside each.
     */
    public static final List<String> CYCLOPEDIA_QUESTIONS = List.of(
            "自然：为什么天空是蓝色的？",
            "动物：蜜蜂是怎样酿蜜的？",
            "地理：地球为什么会有四季？",
            "科学：彩虹是怎么形成的？",
            "历史：造纸术是谁发明的？",
            "天文：月亮为什么会有圆缺变化？",
            "植物：为什么秋天树叶会变黄？",
            "人体：人为什么会做梦？");

    private static final String[] PRIMARY_SUBJECTS = {"1", "2", "3", "10"};
    private static final String[] MIDDLE_SUBJECTS = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final Map<String, String> VERSIONS = map("1", "人教版", "2", "北师大版");
    private static final Map<String, String> VOLUMES = map("1", "上册", "2", "下册");

    private Params() {
    }

    /**
     * The code table for one param code, or null for a code the back end does not know.
     */
    public static Map<String, String> table(String code) {
        switch (code) {
            case STAGE:
                return STAGES;
            case GRADE:
                return GRADES;
            case SEMESTER:
                return SEMESTERS;
            case SUBJECT:
                return SUBJECTS;
            case RELATIONSHIP:
                return RELATIONSHIPS;
            case XIAO_K_QUESTIONS:
                return XIAO_K;
            default:
                return null;
        }
    }

    /**
     * A grade's textbooks: per subject of its stage, both volumes in each version. bookId packs
     * grade, subject, volume and version, so it is unique and stable.
     */
    public static List<Store.Textbook> textbooks(String gradeId) {
        if (!GRADES.containsKey(gradeId)) {
            return Collections.emptyList();
        }
        String[] subjects = Integer.parseInt(gradeId) <= 6 ? PRIMARY_SUBJECTS : MIDDLE_SUBJECTS;
        List<Store.Textbook> books = new ArrayList<>();
        for (String subjectId : subjects) {
            for (Map.Entry<String, String> volume : VOLUMES.entrySet()) {
                for (Map.Entry<String, String> version : VERSIONS.entrySet()) {
                    Store.Textbook book = new Store.Textbook();
                    book.bookId = gradeId + "-" + subjectId + "-" + volume.getKey() + "-" + version.getKey();
                    book.bookName = GRADES.get(gradeId) + volume.getValue();
                    book.versionId = version.getKey();
                    book.versionName = version.getValue();
                    book.gradeId = gradeId;
                    book.subjectId = subjectId;
                    book.subjectName = SUBJECTS.get(subjectId);
                    books.add(book);
                }
            }
        }
        return books;
    }

    /**
     * The catalogue entry for a bookId, or null.
     */
    public static Store.Textbook textbook(String bookId) {
        if (bookId == null) {
            return null;
        }
        for (Store.Textbook book : textbooks(bookId.split("-")[0])) {
            if (book.bookId.equals(bookId)) {
                return book;
            }
        }
        return null;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
