/*
 * Keeps the saved grade-and-subject choice and the parent-student relationship map in static
 * fields, backed by JSON strings stored under Constants.Sp.NAME. Each save method sets the field
 * and writes the JSON. Each getter returns the field, parsing the stored JSON on first use in a
 * new process. The startup log id and time live only in memory, so they start as "" and 0 in each
 * process.
 */
package com.torrono.mobile.zjt.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class Config {
    private static Gson gson = new Gson();
    //错题本本地保存年级&学科
    private static GradeSubjectResponse gradeSubjectInfo;
    //家长学生关系
    private static LinkedTreeMap<String, String> gUserParentRelationship;
    //应用启动日志ID
    private static String APP_START_UP_LOG_ID = "";
    // 应用启动时间
    private static long APP_START_UP_TIME_MILLIS = 0L;

    /**
     * 保存年级学科
     */
    public static void saveGradeSubjectInfo(GradeSubjectResponse infoBean) {
        // A null argument is ignored, so this method cannot clear the value; the previous one
        // stays in memory and in storage.
        if (null != infoBean) {
            gradeSubjectInfo = infoBean;
            SPUtils.putString(Constants.Sp.NAME, Constants.Sp.KEY_GRADE_AND_SUBJECT, gson.toJson(infoBean));
        }
    }

    /**
     * 获取年级学科
     */
    public static GradeSubjectResponse getGradeSubjectInfo() {
        // Parses from storage only while the cache is empty. It returns null when nothing was ever
        // saved, because an empty stored string skips parsing.
        if (null == gradeSubjectInfo) {
            String gradeSubjectStr = SPUtils.getString(Constants.Sp.NAME, Constants.Sp.KEY_GRADE_AND_SUBJECT, "");
            if (!TextUtils.isEmpty(gradeSubjectStr)) {
                gradeSubjectInfo = gson.fromJson(gradeSubjectStr, GradeSubjectResponse.class);
            }
        }
        return gradeSubjectInfo;
    }

    /**
     * 保存家长与学生的关系
     */
    public static void saveRelationship(LinkedTreeMap<String, String> relationship) {
        // Null or empty maps are ignored, so an empty relationship never overwrites an earlier
        // saved one.
        if (relationship != null && !relationship.isEmpty()) {
            gUserParentRelationship = relationship;
            String relationshipStr = gson.toJson(relationship);
            SPUtils.putString(Constants.Sp.NAME, Constants.Sp.KEY_RELATIONSHIP, relationshipStr);
        }
    }

    /**
     * 获取家长与学生的关系
     */
    public static Map<String, String> getRelationship() {
        if (null == gUserParentRelationship) {
            String relationship = SPUtils.getString(Constants.Sp.NAME, Constants.Sp.KEY_RELATIONSHIP, "");
            if (!TextUtils.isEmpty(relationship)) {
                // The TypeToken carries the generic Map<String, String> type, so Gson reads the
                // JSON object as string keys and string values.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                gUserParentRelationship = gson.fromJson(relationship, type);
            }
        }
        return gUserParentRelationship;
    }

    /**
     * 获取关系的Key
     */
    public static String getRelationshipKey(String value) {
        // Runs the same lazy load as getRelationship, so the reverse lookup also works right after
        // a restart.
        if (null == gUserParentRelationship) {
            String relationship = SPUtils.getString(Constants.Sp.NAME, Constants.Sp.KEY_RELATIONSHIP, "");
            if (!TextUtils.isEmpty(relationship)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                gUserParentRelationship = gson.fromJson(relationship, type);
            }
        }
        // 未保存过关系时没有可查找的数据
        if (null == gUserParentRelationship) {
            return "";
        }
        // Looks up by value and ignores case. With a map {"a": "X"}, the value "x" returns "a".
        // The first match in iteration order wins, and a null or unmatched value falls through to
        // the empty string.
        for (Map.Entry<String, String> item : gUserParentRelationship.entrySet()) {
            if (item.getValue().equalsIgnoreCase(value))
                return item.getKey();
        }
        return "";
    }

    /**
     * 获取应用启动日志Id
     */
    public static String getAppStartUpLogId() {
        return APP_START_UP_LOG_ID;
    }

    /**
     * 保存应用启动日志Id
     */
    public static void setAppStartUpLogId(String appStartUpLogId) {
        // Setting the id also stamps the current time, so a later setAppStartUpTimeMillis call
        // replaces that time.
        APP_START_UP_LOG_ID = appStartUpLogId;
        setAppStartUpTimeMillis(System.currentTimeMillis());
    }

    /**
     * 获取应用启动时间
     */
    public static long getAppStartUpTimeMillis() {
        return APP_START_UP_TIME_MILLIS;
    }

    /**
     * 保存应用启动时间
     */
    public static void setAppStartUpTimeMillis(long appStartUpTimeMillis) {
        APP_START_UP_TIME_MILLIS = appStartUpTimeMillis;
    }

}
