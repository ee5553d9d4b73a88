// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one conversation, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

import java.util.Objects;

/**
 * A conversation with one user (conversationType 1) or a group (2 or 3). Equal when the
 * conversationID is.
 */
public class ConversationInfo {

    private String conversationID;
    private int conversationType;
    private String userID;
    private String groupID;
    private String showName;
    private String faceURL;
    /**
     * 0 receive and notify, 2 receive without notifying (do not disturb).
     */
    private int recvMsgOpt;
    private int unreadCount;
    /**
     * The latest message as Message JSON.
     */
    private String latestMsg;
    private long latestMsgSendTime;
    private boolean isPinned;

    public String getConversationID() {
        return conversationID;
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public int getRecvMsgOpt() {
        return recvMsgOpt;
    }

    public void setRecvMsgOpt(int recvMsgOpt) {
        this.recvMsgOpt = recvMsgOpt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public long getLatestMsgSendTime() {
        return latestMsgSendTime;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConversationInfo
                && Objects.equals(conversationID, ((ConversationInfo) o).conversationID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(conversationID);
    }
}
