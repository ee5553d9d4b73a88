package com.torrono.mobile.zjt.net.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An invite looked up by its code (ssg/invite/detail), for a class or a group chat. extra is a
 * JSON object held as a string, the same form ssg/invite/inviteCode is sent: a class invite
 * carries schoolName, gradeName, className and nickName (the teacher), a group invite groupId and
 * groupName. endTime is "yyyy-MM-dd HH:mm:ss". Serializable so it can travel in fragment
 * arguments.
 */
public class InviteDetailBean implements Serializable {

    private String inviteCode;
    private String endTime;
    private String extra;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The value of one key of extra as text, or "" when extra is empty, not JSON, or lacks the
     * key.
     */
    public String getExtraValueByKey(String key) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        try {
            return new JSONObject(extra).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
