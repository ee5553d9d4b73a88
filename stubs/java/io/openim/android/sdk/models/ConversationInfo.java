// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one conversation, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

/**
 * A conversation with one user (conversationType 1) or a group (2 or 3).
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
    private boolean isPinned;

    public String getConversationID() {
        return conversationID;
    }

    public int getConversationType() {
        return conversationType;
    }

    public int getRecvMsgOpt() {
        return recvMsgOpt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
