// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the messages found in one conversation.
package io.openim.android.sdk.models;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItem {

    private String conversationID;
    private int conversationType;
    private String showName;
    private String faceURL;
    private int messageCount;
    private List<Message> messageList = new ArrayList<>();

    public String getConversationID() {
        return conversationID;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getShowName() {
        return showName;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
