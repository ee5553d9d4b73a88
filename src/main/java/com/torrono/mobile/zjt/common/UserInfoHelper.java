/*
 * Keeps the signed-in session's records (login, student, parent, class, class list and selected
 * textbooks) in static fields, with JSON copies stored through SPUtils under the "KHX" store. Each
 * getter returns its in-memory field and, only when that field is null, parses the stored string
 * with the shared Gson instance. An empty stored string means there is no record, so the getter
 * returns null. Save methods set the field and write the JSON, and clear methods null the field
 * and write an empty string. The state is process-wide and shared by every caller, and isLogin,
 * hasChild and isTeacher are derived from these records.
 */
package com.torrono.mobile.zjt.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.response.ClassBean;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.lang.reflect.Type;
import java.util.List;

public class UserInfoHelper {
    private static final String TAG = "UserInfoHelper";
    /**
     * Cached records. Null means not loaded yet or nothing stored, so while the stored string
     * stays empty, each getter call reads SPUtils again.
     */
    private static LoginBean sLoginBean;
    private static UserInfoBean sStudentInfoBean;
    private static ClassInfoBean sClassInfoBean;
    private static List<TextbookBean> sSelectedTextbooks;
    private static ParentInfoBean sParentInfoBean;
    private static List<ClassBean> sClassList; // 当前登录用户的班级列表
    /**
     * This one instance serializes every record in both directions.
     */
    private static Gson gson = new Gson();

    public static void saveLoginInfo(LoginBean loginBean) {
        // A null argument is ignored, so this method never blanks the stored login; clearLoginInfo
        // does that.
        if (loginBean != null) {
            SPUtils.putString("KHX", "loginInfo", gson.toJson(loginBean));
            sLoginBean = loginBean;
        }
    }

    public static LoginBean getLoginInfo() {
        if (sLoginBean == null) {
            String loginInfoJson = SPUtils.getString("KHX", "loginInfo", "");
            if (!TextUtils.isEmpty(loginInfoJson)) {
                sLoginBean = gson.fromJson(loginInfoJson, LoginBean.class);
            }
        }
        return sLoginBean;
    }

    public static void clearLoginInfo() {
        sLoginBean = null;
        SPUtils.putString("KHX", "loginInfo", "");
    }

    /**
     * Resets the cached student, class, class list and textbook records and their stored copies, then the
     * login and parent records.
     */
    public static void clearUserInfo() {
        sStudentInfoBean = null;
        sClassInfoBean = null;
        sSelectedTextbooks = null;
        sClassList = null;
        SPUtils.putString("KHX", "UserInfo", "");
        SPUtils.putString("KHX", "ClassList", "");
        SPUtils.putString("KHX", "ClassInfo", "");
        SPUtils.putString("KHX", "loginInfo", "");
        SPUtils.putString("KHX", "SelectedTextbooks", "");
        clearLoginInfo(); // 清除登录信息
        clearParentInfo(); // 同时清除家长信息
    }

    /**
     * 保存家长信息
     */
    public static void saveParentInfo(ParentInfoBean parentInfoBean) {
        if (parentInfoBean != null) {
            SPUtils.putString("KHX", "ParentInfo", gson.toJson(parentInfoBean));
            sParentInfoBean = parentInfoBean;
        }
    }

    /**
     * 获取家长信息
     */
    public static ParentInfoBean getParentInfo() {
        if (sParentInfoBean == null) {
            String parentInfoJson = SPUtils.getString("KHX", "ParentInfo", "");
            if (!TextUtils.isEmpty(parentInfoJson)) {
                sParentInfoBean = gson.fromJson(parentInfoJson, ParentInfoBean.class);
            }
        }
        return sParentInfoBean;
    }

    /**
     * 清除家长信息
     */
    public static void clearParentInfo() {
        sParentInfoBean = null;
        SPUtils.putString("KHX", "ParentInfo", "");
    }

    public static void saveUserInfo(UserInfoBean studentInfoBean) {
        // Unlike saveLoginInfo, null is accepted here and also blanks the stored copy, so the next
        // getUserInfoBean returns null.
        sStudentInfoBean = studentInfoBean;
        if (studentInfoBean == null) {
            SPUtils.putString("KHX", "UserInfo", "");
        } else {
            SPUtils.putString("KHX", "UserInfo", gson.toJson(studentInfoBean));
        }
    }

    public static UserInfoBean getUserInfoBean() {
        if (sStudentInfoBean == null) {
            String studentJson = SPUtils.getString("KHX", "UserInfo", "");
            if (!TextUtils.isEmpty(studentJson)) {
                sStudentInfoBean = gson.fromJson(studentJson, UserInfoBean.class);
            }
        }
        return sStudentInfoBean;
    }

    public static String getLoginUserId() {
        // Returns an empty string rather than null when there is no login record. The second
        // getLoginInfo call just reads the field cached by the first.
        return getLoginInfo() == null ? "" : getLoginInfo().getUserId();
    }

    public static boolean isLogin() {
        // Needs both a non-empty token from ApiService and a login record; either one alone counts
        // as logged out.
        return !TextUtils.isEmpty(ApiService.getToken()) && getLoginInfo() != null;
    }

    public static boolean hasChild() {
        // Any role value other than 3 gives true. Role 3 gives true only when a student record is
        // cached or stored.
        return getLoginInfo().getRole() != 3 || getUserInfoBean() != null;
    }

    public static boolean isIMLogin() {
        // Logs both states before the combined check, which evaluates isLogin a second time.
        Log.i(TAG, String.format("isIMLogin: %s, %s", isLogin(), IMUtil.isLogged()));
        return isLogin() && IMUtil.isLogged();
    }

    public static boolean isTeacher() {
        LoginBean loginInfo = getLoginInfo();
        // A missing login record gives false rather than an error; only role value 2 gives true.
        return loginInfo != null && loginInfo.getRole() == 2;
    }

    public static ClassInfoBean getClassInfoBean() {
        if (sClassInfoBean == null) {
            String classJson = SPUtils.getString("KHX", "ClassInfo", "");
            if (!TextUtils.isEmpty(classJson)) {
                sClassInfoBean = gson.fromJson(classJson, ClassInfoBean.class);
            }
        }
        return sClassInfoBean;
    }

    public static void saveClassInfo(ClassInfoBean classInfoBean) {
        sClassInfoBean = classInfoBean;
        if (classInfoBean == null) {
            SPUtils.putString("KHX", "ClassInfo", "");
        } else {
            SPUtils.putString("KHX", "ClassInfo", gson.toJson(classInfoBean));
        }
    }

    public static List<TextbookBean> getSelectedTextbooks() {
        if (sSelectedTextbooks == null) {
            String selectedTextbooksJson = SPUtils.getString("KHX", "SelectedTextbooks", "");
            if (!TextUtils.isEmpty(selectedTextbooksJson)) {
                // TypeToken keeps the element type that erasure strips from List. Without it, Gson
                // would build generic maps instead of TextbookBean objects.
                Type type = new TypeToken<List<TextbookBean>>() {}.getType();
                sSelectedTextbooks = gson.fromJson(selectedTextbooksJson, type);
            }
        }
        return sSelectedTextbooks;
    }

    public static void saveSelectedTextbooks(List<TextbookBean> selectedTextbooks) {
        sSelectedTextbooks = selectedTextbooks;
        // An empty list is kept in memory but stored as an empty string. So saving [] and then
        // restarting the process makes getSelectedTextbooks return null rather than an empty list.
        if (selectedTextbooks == null || selectedTextbooks.isEmpty()) {
            SPUtils.putString("KHX", "SelectedTextbooks", "");
        } else {
            SPUtils.putString("KHX", "SelectedTextbooks", gson.toJson(selectedTextbooks));
        }
    }

    /**
     * 保存当前登录用户的班级列表
     */
    public static void saveClassList(List<ClassBean> classList) {
        sClassList = classList;
        // Follows the same rule as saveSelectedTextbooks: a null or empty list both store an empty
        // string, and an empty list reloads as null.
        if (classList == null || classList.isEmpty()) {
            SPUtils.putString("KHX", "ClassList", "");
        } else {
            SPUtils.putString("KHX", "ClassList", gson.toJson(classList));
        }
    }

    /**
     * 获取当前登录用户的班级列表
     */
    public static List<ClassBean> getClassList() {
        if (sClassList == null) {
            String classListJson = SPUtils.getString("KHX", "ClassList", "");
            if (!TextUtils.isEmpty(classListJson)) {
                // Needs the same type token as getSelectedTextbooks, here for ClassBean elements.
                Type type = new TypeToken<List<ClassBean>>() {}.getType();
                sClassList = gson.fromJson(classListJson, type);
            }
        }
        return sClassList;
    }
}
