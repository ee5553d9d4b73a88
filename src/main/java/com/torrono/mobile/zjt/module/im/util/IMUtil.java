package com.torrono.mobile.zjt.module.im.util;

import android.text.TextUtils;

import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.MsgConversation;
import com.torrono.mobile.zjt.entity.MsgExpand;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM helpers shared by the chat screens and the conversation list.
 */
public class IMUtil {

    /**
     * A chat shows the time over a message when it came more than this long after the one before.
     */
    private static final long TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Content types the chat and the conversation list show: text, picture, file, custom
     * (notice, check-in) and the group notifications the chat has a line for.
     */
    private static final List<Integer> TARGET_TYPES = Arrays.asList(101, 102, 105, 110,
            1501, 1502, 1504, 1508, 1510, 1511, 1514, 1515, 1519, 1520);

    /**
     * A result handed to a screen.
     */
    public interface OnSuccessListener<T> {
        void onSuccess(T data);
    }

    /**
     * An SDK callback that does nothing unless its methods are overridden.
     */
    public static class IMCallBack<T> implements OnBase<T> {
        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onSuccess(T data) {
        }
    }

    /**
     * True for the content types the screens show (TARGET_TYPES).
     */
    public static boolean isTargetMessage(Message msg) {
        return TARGET_TYPES.contains(msg.getContentType());
    }

    /**
     * True when the logged-in user sent the message.
     */
    public static boolean isMySendMessage(Message msg) {
        return msg.getSendID() != null && msg.getSendID().equals(UserInfoHelper.getLoginUserId());
    }

    /**
     * The kind of a custom message (110): its elem's extension, "notice" or "checkIn"; "" for
     * other messages.
     */
    public static String getCustomMessageType(Message msg) {
        if (msg.getCustomElem() == null || msg.getCustomElem().getExtension() == null) {
            return "";
        }
        return msg.getCustomElem().getExtension();
    }

    /**
     * Sets each message's MsgExpand.isShowTime over a list that runs newest first: the oldest
     * shows its time, and so does each that came more than five minutes after the one before it.
     */
    public static void calChatTimeInterval(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            Message msg = buildExpandInfo(messages.get(i));
            boolean showTime = i == messages.size() - 1
                    || msg.getSendTime() - messages.get(i + 1).getSendTime() > TIME_INTERVAL;
            ((MsgExpand) msg.getExt()).isShowTime = showTime;
        }
    }

    /**
     * Pinned conversations first, then the one with the latest message first.
     */
    public static Comparator<MsgConversation> simpleComparator() {
        return (a, b) -> {
            if (a.conversationInfo.isPinned() != b.conversationInfo.isPinned()) {
                return a.conversationInfo.isPinned() ? -1 : 1;
            }
            return Long.compare(b.conversationInfo.getLatestMsgSendTime(), a.conversationInfo.getLatestMsgSendTime());
        };
    }

    /**
     * A size for people: "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    public static String getFileSizeString(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The file's extension in capitals ("PDF"), or "文件" when the name has none.
     */
    public static String getFileTypeString(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "文件";
        }
        return fileName.substring(dot + 1).toUpperCase(Locale.US);
    }

    /**
     * True once the SDK reports the logged-in status (3).
     */
    public static boolean isLogged() {
        return OpenIMClient.getInstance().getLoginStatus() == 3;
    }

    /**
     * True once now is past the deadline, a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm" text. A
     * text in neither form counts as no deadline (false).
     */
    public static boolean isAfterTheDeadline(String deadline) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                Date end = new SimpleDateFormat(pattern, Locale.getDefault()).parse(deadline);
                return new Date().after(end);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return false;
    }

    /**
     * Attaches a MsgExpand to the message's ext and returns the same message. A MsgExpand already
     * attached is kept, so its state survives a second call.
     */
    public static Message buildExpandInfo(Message msg) {
        if (!(msg.getExt() instanceof MsgExpand)) {
            msg.setExt(new MsgExpand());
        }
        return msg;
    }

    /**
     * Preview text of a message for the conversation list. Messages a user sent into a group
     * (101, 102, 105, 110) are prefixed with the sender's nickname and "：", for example
     * "小明：你好". Group notifications (15xx) read as the line the chat shows for them.
     */
    public static CharSequence getMsgParse(Message msg, boolean isGroup) {
        String content;
        switch (msg.getContentType()) {
            case 101:
                content = msg.getTextElem().getContent();
                break;
            case 102:
                content = "[图片]";
                break;
            case 105:
                content = "[文件]";
                break;
            case 110:
                content = getCustomMsgParse(msg);
                break;
            default:
                if (msg.getContentType() >= 1500 && msg.getContentType() < 1600) {
                    return getNotificationMsgParse(msg);
                }
                return "[未知消息]";
        }
        if (isGroup) {
            return msg.getSenderNickname() + "：" + content;
        }
        return content;
    }

    /**
     * The custom elem's extension names the kind of its data: "notice" (a GroupNoticeBean) or
     * "checkIn" (a CheckInBean); both carry a title. For example "[群通知] 明天停课".
     */
    private static String getCustomMsgParse(Message msg) {
        String kind = msg.getCustomElem().getExtension();
        String label;
        if (TextUtils.equals(kind, "notice")) {
            label = "[群通知]";
        } else if (TextUtils.equals(kind, "checkIn")) {
            label = "[打卡]";
        } else {
            return "[自定义消息]";
        }
        String title = getJsonValue(msg.getCustomElem().getData(), "title");
        return TextUtils.isEmpty(title) ? label : label + " " + title;
    }

    /**
     * Same wording as the chat's system notification lines; a code without a line, or no detail,
     * gives "未知消息".
     */
    private static String getNotificationMsgParse(Message msg) {
        if (msg.getNotificationElem() == null || TextUtils.isEmpty(msg.getNotificationElem().getDetail())) {
            return "未知消息";
        }
        String detail = msg.getNotificationElem().getDetail();
        switch (msg.getContentType()) {
            case 1501:
                return "该群聊已创建，可以开始聊天啦";
            case 1502:
                return String.format("%s 修改了群资料", getJsonValue(detail, "opUser", "nickname"));
            case 1504:
                return String.format("%s 已退出本群", getJsonValue(detail, "quitUser", "nickname"));
            case 1508:
                List<String> names = new ArrayList<>();
                try {
                    JSONArray kickedUserList = new JSONObject(detail).optJSONArray("kickedUserList");
                    if (kickedUserList != null) {
                        for (int i = 0; i < kickedUserList.length(); i++) {
                            JSONObject kickUser = kickedUserList.optJSONObject(i);
                            if (kickUser != null && !TextUtils.isEmpty(kickUser.optString("nickname"))) {
                                names.add(kickUser.optString("nickname"));
                            }
                        }
                    }
                } catch (JSONException e) {
                }
                return names.isEmpty() ? "未知消息" : TextUtils.join("、", names) + " 被踢出群聊";
            case 1510:
                return String.format("欢迎 %s 加入本群", getJsonValue(detail, "entrantUser", "nickname"));
            case 1511:
                return "该群已解散";
            case 1514:
                return String.format("%s 设置了全员禁言", getJsonValue(detail, "opUser", "nickname"));
            case 1515:
                return String.format("%s 取消了全员禁言", getJsonValue(detail, "opUser", "nickname"));
            case 1519:
                return String.format("%s 修改了群公告", getJsonValue(detail, "opUser", "nickname"));
            case 1520:
                return String.format("%s 将群名称更改为 %s", getJsonValue(detail, "opUser", "nickname"),
                        getJsonValue(detail, "group", "groupName"));
            default:
                return "未知消息";
        }
    }

    /**
     * Reads json[key]; an empty or invalid json or a missing key gives "".
     */
    private static String getJsonValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reads json[parent][key]; an empty or invalid json, a missing parent or a missing key gives "".
     */
    private static String getJsonValue(String json, String parent, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject parentJsonObject = new JSONObject(json).optJSONObject(parent);
            if (parentJsonObject != null) {
                return parentJsonObject.optString(key, "");
            }
        } catch (JSONException e) {
        }
        return "";
    }
}
