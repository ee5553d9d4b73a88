// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one page of a conversation's history.
package io.openim.android.sdk.models;

import java.util.ArrayList;
import java.util.List;

/**
 * messageList runs oldest first; isEnd when no older message is left.
 */
public class AdvancedMessage {

    private List<Message> messageList = new ArrayList<>();
    private boolean isEnd;

    public List<Message> getMessageList() {
        return messageList;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
