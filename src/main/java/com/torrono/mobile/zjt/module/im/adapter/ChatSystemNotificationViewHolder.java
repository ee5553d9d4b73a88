/*
 * Renders one group notification row: the send time, plus a Chinese sentence built from the
 * message content type and the JSON detail in its NotificationElem. Each known content type picks
 * a template. The template is filled with nicknames or the group name read from the detail,
 * through getJsonValue or direct parsing. A missing detail or an unmatched type leaves the default
 * "未知消息" text.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.NotificationElem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemNotificationViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ChatSystemNotificationV";
    protected TextView tvTime;
    protected TextView tvContent;
    protected AppCompatActivity mActivity;

    public ChatSystemNotificationViewHolder(View itemView) {
        super(itemView);
        mActivity = (AppCompatActivity) itemView.getContext();
        tvTime = itemView.findViewById(R.id.tv_time);
        tvContent = itemView.findViewById(R.id.tv_content);
    }

    public void bindData(Activity activity, Message message) {
        tvTime.setText(IMTimeUtil.getChatShowTime(message.getSendTime()));

        // Stays in place when no case matches the content type, and also when the kick case finds
        // no usable nickname or hits bad JSON.
        String content = "未知消息";
        NotificationElem notificationElem = message.getNotificationElem();
        // A null element or an empty detail skips all parsing and shows the default text.
        if (notificationElem == null || TextUtils.isEmpty(message.getNotificationElem().getDetail())) {
            tvContent.setText(content);
            return;
        }

        String detail = message.getNotificationElem().getDetail();

        Log.i(TAG, "ChatSystemNotificationViewHolder bindData: " + detail);

        int contentType = message.getContentType();
        switch (contentType) {
            // 退出与加入
            case 1504:
                // Example: detail {"quitUser":{"nickname":"A"}} with type 1504 gives "A 已退出本群".
                content = String.format("%s 已退出本群", getJsonValue(detail, "quitUser", "nickname"));
                break;
            case 1510:
                content = String.format("欢迎 %s 加入本群", getJsonValue(detail, "entrantUser", "nickname"));
                break;
            // 踢人
            case 1508:
                try {
                    // Example: kickedUserList [{"nickname":"A"},{"nickname":""},{}] collects only
                    // "A" and yields "A 被踢出群聊". Two names join with "、", as in "A、B 被踢出群聊".
                    JSONArray kickedUserList = new JSONObject(detail).optJSONArray("kickedUserList");
                    if (kickedUserList != null && kickedUserList.length() > 0) {
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < kickedUserList.length(); i++) {
                            JSONObject kickUser = kickedUserList.optJSONObject(i);
                            if (kickUser != null) {
                                // The null fallback makes a missing key come back as null; isEmpty
                                // treats null and "" alike, so both are skipped.
                                String nickname = kickUser.optString("nickname", null);
                                if (!TextUtils.isEmpty(nickname)) {
                                    names.add(nickname);
                                }
                            }
                        }
                        if (!names.isEmpty()) {
                            content = String.join("、", names) + " 被踢出群聊";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 禁言
            case 1514:
                content = String.format("%s 设置了全员禁言", getJsonValue(detail, "opUser", "nickname"));
                break;
            case 1515:
                content = String.format("%s 取消了全员禁言", getJsonValue(detail, "opUser", "nickname"));
                break;
            // 群聊修改
            case 1519:
                content = String.format("%s 修改了群公告", getJsonValue(detail, "opUser", "nickname"));
                break;
            case 1520:
                // Each getJsonValue call parses the detail string again, so this case parses it
                // twice.
                content = String.format("%s 将群名称更改为 %s", getJsonValue(detail, "opUser", "nickname"), getJsonValue(detail, "group", "groupName"));
                break;
            case 1501:
                content = "该群聊已创建，可以开始聊天啦";
                break;
            case 1511:
                content = "该群已解散";
                break;
        }
        tvContent.setText(content);
    }

    /**
     * Returns "" for empty JSON, invalid JSON, a missing parent object or a missing key. A
     * template then prints a blank name, e.g. " 已退出本群".
     */
    private String getJsonValue(String json, String parent, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject parentJsonObject = jsonObject.optJSONObject(parent);
            if (parentJsonObject != null) {
                return parentJsonObject.optString(key, "");
            }
        } catch (JSONException e) {
        }
        return "";
    }
}
