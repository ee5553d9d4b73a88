// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the message calls, answered by the API stand-in server.
package io.openim.android.sdk.manager;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.enums.ViewType;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.SearchResult;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Messages of the logged-in user ("opUserID"), each a JSON POST to the client's apiAddr under
 * "/im/msg/": send {message, recvID, groupID} (answers the stored message; errCode 1403 when the
 * group or the member is muted, 1204 when the sender is not in the group), history
 * {conversationID, startClientMsgID, count, reverse} (reverse false: the count messages before the
 * start, oldest first; true: those after it), mark_read {conversationID}, set_local_ex
 * {conversationID, clientMsgID, localEx}, delete_local {conversationID, clientMsgID},
 * clear_conversation {conversationID}, search {conversationID, keywords, keywordMatchType,
 * senderUserIDs, messageTypes, searchTimePosition, searchTimePeriod, pageIndex, count}.
 * Pictures and files are uploaded first (OpenIMClient.upload). Callbacks come on the main Looper.
 */
public class MessageManager {

    private static final Gson GSON = new Gson();

    public OnAdvanceMsgListener listener;

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        this.listener = listener;
    }

    private static JsonObject newMessage(int contentType) {
        JsonObject message = new JsonObject();
        message.addProperty("clientMsgID", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("sendID", OpenIMClient.getInstance().getLoginUserID());
        message.addProperty("senderPlatformID", 2);
        message.addProperty("msgFrom", 100);
        message.addProperty("contentType", contentType);
        message.addProperty("status", 1);
        return message;
    }

    public Message createTextMessage(String text) {
        JsonObject message = newMessage(101);
        JsonObject elem = new JsonObject();
        elem.addProperty("content", text);
        message.add("textElem", elem);
        return GSON.fromJson(message, Message.class);
    }

    /**
     * A picture message of a file on this device; the picture's size is read from the file.
     */
    public Message createImageMessageFromFullPath(String imagePath) {
        JsonObject message = newMessage(102);
        JsonObject elem = new JsonObject();
        elem.addProperty("sourcePath", imagePath);
        message.add("pictureElem", elem);
        return GSON.fromJson(message, Message.class);
    }

    public Message createFileMessageFromFullPath(String filePath, String fileName) {
        JsonObject message = newMessage(105);
        JsonObject elem = new JsonObject();
        elem.addProperty("filePath", filePath);
        elem.addProperty("fileName", fileName);
        elem.addProperty("fileSize", new File(filePath).length());
        message.add("fileElem", elem);
        return GSON.fromJson(message, Message.class);
    }

    /**
     * Sends to the user recvUid or, when it is empty, to the group recvGid.
     */
    public void sendMessage(OnMsgSendCallback callback, Message message, String recvUid, String recvGid,
                            OfflinePushInfo offlinePushInfo) {
        // offlinePushInfo is never sent in this stub, unlike the OpenIM SDK, which attaches it to
        // the message so the receiver can get an offline push.
        if (message.getPictureElem() != null && message.getPictureElem().getSourcePicture() == null) {
            String path = message.getPictureElem().getSourcePath();
            OpenIMClient.getInstance().upload(path, new OnBase<String>() {
                @Override
                public void onError(int code, String error) {
                    callback.onError(code, error);
                }

                @Override
                public void onSuccess(String url) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    PictureInfo info = new PictureInfo();
                    info.setUrl(url);
                    info.setWidth(Math.max(options.outWidth, 0));
                    info.setHeight(Math.max(options.outHeight, 0));
                    info.setSize(new File(path).length());
                    info.setType(options.outMimeType);
                    message.getPictureElem().setSourcePicture(info);
                    message.getPictureElem().setBigPicture(info);
                    message.getPictureElem().setSnapshotPicture(info);
                    post(callback, message, recvUid, recvGid);
                }
            });
        } else if (message.getFileElem() != null && message.getFileElem().getSourceUrl() == null) {
            OpenIMClient.getInstance().upload(message.getFileElem().getFilePath(), new OnBase<String>() {
                @Override
                public void onError(int code, String error) {
                    callback.onError(code, error);
                }

                @Override
                public void onSuccess(String url) {
                    message.getFileElem().setSourceUrl(url);
                    post(callback, message, recvUid, recvGid);
                }
            });
        } else {
            post(callback, message, recvUid, recvGid);
        }
    }

    private void post(OnMsgSendCallback callback, Message message, String recvUid, String recvGid) {
        JsonObject body = new JsonObject();
        body.add("message", GSON.toJsonTree(message));
        body.addProperty("recvID", recvUid);
        body.addProperty("groupID", recvGid);
        OpenIMClient.getInstance().call("/im/msg/send", body, Message.class, new OnBase<Message>() {
            @Override
            public void onError(int code, String error) {
                message.setStatus(3);
                callback.onError(code, error);
            }

            @Override
            public void onSuccess(Message data) {
                callback.onSuccess(data);
            }
        });
    }

    public void getAdvancedHistoryMessageList(OnBase<AdvancedMessage> callback, String conversationID,
                                              Message startMsg, int count, ViewType viewType) {
        // viewType is ignored in this stub, unlike the OpenIM SDK, which passes it through with
        // the history request.
        history(callback, conversationID, startMsg, count, false);
    }

    public void getAdvancedHistoryMessageListReverse(OnBase<AdvancedMessage> callback, String conversationID,
                                                     Message startMsg, int count, ViewType viewType) {
        // viewType is ignored here as well, unlike the OpenIM SDK.
        history(callback, conversationID, startMsg, count, true);
    }

    private void history(OnBase<AdvancedMessage> callback, String conversationID, Message startMsg, int count,
                         boolean reverse) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("startClientMsgID", startMsg == null ? null : startMsg.getClientMsgID());
        body.addProperty("count", count);
        body.addProperty("reverse", reverse);
        OpenIMClient.getInstance().call("/im/msg/history", body, AdvancedMessage.class, callback);
    }

    public void markConversationMessageAsRead(String conversationID, OnBase<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        OpenIMClient.getInstance().call("/im/msg/mark_read", body, String.class, callback);
    }

    public void setMessageLocalEx(OnBase<String> callback, String conversationID, String clientMsgID,
                                  String localEx) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("clientMsgID", clientMsgID);
        body.addProperty("localEx", localEx);
        OpenIMClient.getInstance().call("/im/msg/set_local_ex", body, String.class, callback);
    }

    /**
     * This stub deletes through the server call "/im/msg/delete_local", while the OpenIM SDK
     * removes the message from its local database.
     */
    public void deleteMessageFromLocalStorage(String conversationID, String clientMsgID, OnBase<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("clientMsgID", clientMsgID);
        OpenIMClient.getInstance().call("/im/msg/delete_local", body, String.class, callback);
    }

    public void clearConversationAndDeleteAllMsg(String conversationID, OnBase<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        OpenIMClient.getInstance().call("/im/msg/clear_conversation", body, String.class, callback);
    }

    /**
     * keywordListMatchType 0 any keyword, 1 all of them; empty senders or types match all;
     * searchTimePeriod seconds back from searchTimePosition (0 = now), 0 for any time.
     */
    public void searchLocalMessages(OnBase<SearchResult> callback, String conversationID, List<String> keywordList,
                                    int keywordListMatchType, List<String> senderUserIDList,
                                    List<Integer> messageTypeList, int searchTimePosition, int searchTimePeriod,
                                    int pageIndex, int count) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.add("keywords", GSON.toJsonTree(keywordList));
        body.addProperty("keywordMatchType", keywordListMatchType);
        body.add("senderUserIDs", GSON.toJsonTree(senderUserIDList));
        body.add("messageTypes", GSON.toJsonTree(messageTypeList));
        body.addProperty("searchTimePosition", searchTimePosition);
        body.addProperty("searchTimePeriod", searchTimePeriod);
        body.addProperty("pageIndex", pageIndex);
        body.addProperty("count", count);
        // This stub searches on the server, while the OpenIM SDK searches the messages in its
        // local database.
        OpenIMClient.getInstance().call("/im/msg/search", body, SearchResult.class, callback);
    }
}
