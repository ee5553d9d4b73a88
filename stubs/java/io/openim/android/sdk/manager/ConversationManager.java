// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the conversation calls, answered by the API stand-in server.
package io.openim.android.sdk.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;

import java.util.List;

/**
 * Conversation calls of the logged-in user ("opUserID"), each a JSON POST to the client's apiAddr
 * under "/im/conversation/": get_all {} (pinned first, then by latest message), get_one
 * {sourceID, sessionType} (made when new: "si_a_b" for two users, "sg_gid" for session type 3,
 * "g_gid" for 2), set {conversationID, isPinned?, recvMsgOpt?}, delete {conversationID} (the
 * conversation leaves the list and its messages are gone for this user). Callbacks come on the
 * main Looper.
 */
public class ConversationManager {

    private static final Gson GSON = new Gson();

    public OnConversationListener listener;

    public void setOnConversationListener(OnConversationListener listener) {
        this.listener = listener;
    }

    public void getAllConversationList(OnBase<List<ConversationInfo>> callback) {
        OpenIMClient.getInstance().call("/im/conversation/get_all", new JsonObject(),
                new TypeToken<List<ConversationInfo>>() {
                }.getType(), callback);
    }

    public void getOneConversation(OnBase<ConversationInfo> callback, String sourceID, int sessionType) {
        JsonObject body = new JsonObject();
        body.addProperty("sourceID", sourceID);
        body.addProperty("sessionType", sessionType);
        OpenIMClient.getInstance().call("/im/conversation/get_one", body, ConversationInfo.class, callback);
    }

    public void setConversation(OnBase<String> callback, String conversationID, ConversationReq req) {
        JsonObject body = GSON.toJsonTree(req).getAsJsonObject();
        body.addProperty("conversationID", conversationID);
        OpenIMClient.getInstance().call("/im/conversation/set", body, String.class, callback);
    }

    public void deleteConversationAndDeleteAllMsg(OnBase<String> callback, String conversationID) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        OpenIMClient.getInstance().call("/im/conversation/delete", body, String.class, callback);
    }
}
