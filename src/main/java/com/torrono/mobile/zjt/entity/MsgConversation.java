package com.torrono.mobile.zjt.entity;

import android.text.SpannableStringBuilder;

import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;

import java.util.Objects;

/**
 * 带未读数量的消息会话对象
 */
public class MsgConversation {

    public ConversationInfo conversationInfo;
    public CharSequence lastMsg;
    public NotificationMsg notificationMsg;

    /**
     * Builds the preview text for one conversation row. lastMsg starts empty and only a non-null
     * last message replaces it.
     */
    public MsgConversation(Message pLastMsg, ConversationInfo pConversationInfo) {
        try {
            lastMsg = "";
            if (pLastMsg != null) {
                IMUtil.buildExpandInfo(pLastMsg);
                lastMsg = IMUtil.getMsgParse(pLastMsg, pConversationInfo.getConversationType() == 3);
            }
            conversationInfo = pConversationInfo;
            // 1502: 通知类消息
            if (pLastMsg.getContentType() == 1502) {
                notificationMsg = GsonUtil.fromJson(pLastMsg.getNotificationElem().getDetail(), NotificationMsg.class);
            }
            // When recvMsgOpt is not 0 and messages are unread, the count is prefixed. For
            // example, 3 unread gives "[3条] " before the last message.
            if (pConversationInfo.getRecvMsgOpt() != 0 && pConversationInfo.getUnreadCount() > 0) {
                lastMsg = new SpannableStringBuilder(
                        "[" + pConversationInfo.getUnreadCount() + "条] ")
                        .append(lastMsg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MsgConversation)) return false;
        MsgConversation that = (MsgConversation) o;
        return conversationInfo.equals(that.conversationInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationInfo.getConversationID());
    }
}
