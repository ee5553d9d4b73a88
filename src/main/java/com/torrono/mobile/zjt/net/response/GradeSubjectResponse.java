/*
 * Turns four code-to-name maps for subject, semester, grade and stage into sorted KeyValueBean
 * lists and answers lookups against them. Each list getter fills its list once from its map and
 * then returns the cached list. Name lookups read the maps directly, but the indexOf methods read
 * only the cached lists. getSubjectListByGradeId filters the subject list into a primary or middle
 * set by grade number and caches each set.
 */
package com.torrono.mobile.zjt.net.response;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.torrono.mobile.zjt.helper.BusinessHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GradeSubjectResponse {

    /**
     * These lists are final and filled in place, and once non-empty they are never cleared, so
     * replacing a map through its setter later does not change a list already built.
     */
    private final List<KeyValueBean> subjectList = new ArrayList<>();
    private final List<KeyValueBean> semesterList = new ArrayList<>();
    private final List<KeyValueBean> gradeList = new ArrayList<>();
    private final List<KeyValueBean> stageList = new ArrayList<>();

    /**
     * Maps from code to display name; a null map gives empty lists and "" from the name lookups.
     */
    private LinkedTreeMap<String, String> user_info_subject;
    private LinkedTreeMap<String, String> user_info_semester;
    private LinkedTreeMap<String, String> user_info_grade;
    private LinkedTreeMap<String, String> user_info_stage;

    public List<KeyValueBean> getSubjectList() {
        // Builds only while the list is empty: with a null map the list stays empty and the check
        // repeats on the next call, while a built list is returned as is.
        if (subjectList.size() == 0) {
            if (user_info_subject != null) {
                for (String key : user_info_subject.keySet()) {
                    subjectList.add(new KeyValueBean(key, user_info_subject.get(key)));
                }
                // Sorting uses KeyValueBean's own ordering, so the result does not follow the
                // map's iteration order.
                Collections.sort(subjectList);
            }
        }
        return subjectList;
    }

    public List<KeyValueBean> getSemesterList() {
        if (semesterList.size() == 0) {
            if (user_info_semester != null) {
                for (String key : user_info_semester.keySet()) {
                    semesterList.add(new KeyValueBean(key, user_info_semester.get(key)));
                }
                Collections.sort(semesterList);
            }
        }
        return semesterList;
    }

    public List<KeyValueBean> getGradeList() {
        if (gradeList.isEmpty()) {
            if (user_info_grade != null) {
                for (String key : user_info_grade.keySet()) {
                    gradeList.add(new KeyValueBean(key, user_info_grade.get(key)));
                }
                Collections.sort(gradeList);
            }
        }
        return gradeList;
    }

    public List<KeyValueBean> getStageList() {
        if (stageList.size() == 0) {
            if (user_info_stage != null) {
                for (String key : user_info_stage.keySet()) {
                    stageList.add(new KeyValueBean(key, user_info_stage.get(key)));
                }
                Collections.sort(stageList);
            }
        }
        return stageList;
    }

    public String getSubjectNameByKey(String key) {
        // A null or empty key returns "" before the map is read, but a key absent from the map
        // gets null from get, not "".
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return user_info_subject != null ? user_info_subject.get(key) : "";
    }

    public String getSemesterNameByKey(String key) {
        // Unlike the subject lookup, this one has no empty-key guard, and a missing key also gives
        // null.
        return user_info_semester != null ? user_info_semester.get(key) : "";
    }

    public String getGradeNameByKey(String key) {
        return user_info_grade != null ? user_info_grade.get(key) : "";
    }

    public String getStageNameByKey(String key) {
        return user_info_stage != null ? user_info_stage.get(key) : "";
    }

    /**
     * Scans the cached list, not the map, so it finds nothing until getSubjectList has built it. A
     * match at position 0 and no match both return 0: keys [a, b, c] give 1 for "b" and 0 for "z".
     */
    public int indexOfSubject(String subjectCode) {
        for (int i = 0; i < subjectList.size(); i++) {
            if (TextUtils.equals(subjectCode, subjectList.get(i).getKey())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same scan over the grade list, with the same 0 result when the list is unbuilt or the code
     * is absent.
     */
    public int indexOfGrade(String gradeCode) {
        for (int i = 0; i < gradeList.size(); i++) {
            if (TextUtils.equals(gradeCode, gradeList.get(i).getKey())) {
                return i;
            }
        }
        return 0;
    }

    public int indexOfSemester(String semesterCode) {
        for (int i = 0; i < semesterList.size(); i++) {
            if (TextUtils.equals(semesterCode, semesterList.get(i).getKey())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Caches for the two filtered subject sets. An empty result is not kept as cached, so it is
     * rebuilt on every call.
     */
    List<KeyValueBean> primarySubjectsList = new ArrayList<>();
    List<KeyValueBean> middleSubjectsList = new ArrayList<>();

    public List<KeyValueBean> getSubjectListByGradeId(String gradeId) {
        // Grade ids above 6 go to the middle set, and all others, including null or empty, go to
        // the primary set: "7" picks middle and "6" picks primary. A non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(gradeId) && Integer.parseInt(gradeId) > 6) {
            if (middleSubjectsList == null || middleSubjectsList.isEmpty()) {
                middleSubjectsList = initSubjectListByGradeId(gradeId);
            }
            return middleSubjectsList;
        } else {
            if (primarySubjectsList == null || primarySubjectsList.isEmpty()) {
                primarySubjectsList = initSubjectListByGradeId(gradeId);
            }
            return primarySubjectsList;
        }
    }

    /**
     * Picks a name array from BusinessHelper with the same cutoff of 6, then keeps the subject
     * entries whose value equals one of those names, in the sorted order of getSubjectList.
     */
    private List<KeyValueBean> initSubjectListByGradeId(String gradeId) {
        String[] subjectNames;
        if (TextUtils.isEmpty(gradeId)) {
            subjectNames = BusinessHelper.getPrimarySubjectNames();
        } else if (Integer.parseInt(gradeId) <= 6) {
            subjectNames = BusinessHelper.getPrimarySubjectNames();
        } else {
            subjectNames = BusinessHelper.getMiddleSubjectNames();
        }
        // Calling the getter instead of reading the field builds the subject list if needed, after
        // which indexOfSubject can find entries.
        List<KeyValueBean> subjectList = getSubjectList();
        List<KeyValueBean> targetBean = new ArrayList<>();
        for (KeyValueBean keyValueBean : subjectList) {
            if (isSubjectInArray(keyValueBean.getValue(), subjectNames)) {
                targetBean.add(keyValueBean);
            }
        }
        return targetBean;
    }

    /**
     * A linear scan with TextUtils.equals, which treats two nulls as equal.
     */
    private boolean isSubjectInArray(String subjectName, String[] subjectNames) {
        for (String subject : subjectNames) {
            if (TextUtils.equals(subjectName, subject)) {
                return true;
            }
        }
        return false;
    }

    public LinkedTreeMap<String, String> getUser_info_subject() {
        return user_info_subject;
    }

    public void setUser_info_subject(LinkedTreeMap<String, String> user_info_subject) {
        this.user_info_subject = user_info_subject;
    }

    public LinkedTreeMap<String, String> getUser_info_semester() {
        return user_info_semester;
    }

    public void setUser_info_semester(LinkedTreeMap<String, String> user_info_semester) {
        this.user_info_semester = user_info_semester;
    }

    public LinkedTreeMap<String, String> getUser_info_grade() {
        return user_info_grade;
    }

    public void setUser_info_grade(LinkedTreeMap<String, String> user_info_grade) {
        this.user_info_grade = user_info_grade;
    }

    public LinkedTreeMap<String, String> getUser_info_stage() {
        return user_info_stage;
    }

    public void setUser_info_stage(LinkedTreeMap<String, String> user_info_stage) {
        this.user_info_stage = user_info_stage;
    }
}
