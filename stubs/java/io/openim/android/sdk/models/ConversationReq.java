// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the changes setConversation makes.
package io.openim.android.sdk.models;

/**
 * Only the fields set are changed (unset ones stay null and are not sent).
 */
public class ConversationReq {

    private Boolean isPinned;
    private Integer recvMsgOpt;

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public void setRecvMsgOpt(int recvMsgOpt) {
        this.recvMsgOpt = recvMsgOpt;
    }
}
