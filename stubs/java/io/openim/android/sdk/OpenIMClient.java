// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the client, keeping its state in the API stand-in server.
package io.openim.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.manager.ConversationManager;
import io.openim.android.sdk.manager.FriendshipManager;
import io.openim.android.sdk.manager.GroupManager;
import io.openim.android.sdk.manager.MessageManager;
import io.openim.android.sdk.manager.UserInfoManager;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.InitConfig;
import io.openim.android.sdk.models.Message;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM client. Nothing is kept on the device: each call is a JSON POST to the apiAddr given to
 * initSDK, answered by the API stand-in server.
 * <ul>
 * <li>login: POST apiAddr + "/im/login" with {"userID":"..","token":".."}</li>
 * <li>logout: POST apiAddr + "/im/logout" with {"userID":".."}</li>
 * <li>the managers' calls, each listed on its manager (e.g. {@link GroupManager}); each body also
 * carries "opUserID", the logged-in user</li>
 * <li>files of picture and file messages: POST apiAddr + "/im/object/upload", a multipart form
 * with the part "file", answered with the file's URL as "data"</li>
 * <li>while logged in, a background thread polls POST apiAddr + "/im/poll" with
 * {"opUserID":"..","cursor":n} (n = -1 first, for "from now on"), answered with data
 * {"cursor":m,"events":[{"type":"..","data":...}]}; each event goes to the listener the managers
 * hold (types: newMessage, newConversation, conversationChanged, totalUnread, groupInfoChanged,
 * groupDismissed, joinedGroupAdded, joinedGroupDeleted, groupMemberAdded, groupMemberDeleted,
 * groupMemberInfoChanged, groupApplicationAdded, groupApplicationAccepted,
 * groupApplicationRejected). The thread ends on logout, when the server cannot be reached, or
 * when another client instance replaces this one.</li>
 * </ul>
 * The server answers {"errCode":0,"errMsg":""} on success, or a non-zero errCode with errMsg; a
 * call that returns something has it as "data" in the same object.
 * A request that fails, or gets a non-2xx status or a body that is not such JSON, reports
 * errCode -1 (or the HTTP status). Only errCode 0 on login makes the client logged in (status 3)
 * as that userID; errCode 0 on logout makes it logged out (status 1). Every callback, OnBase and
 * OnConnListener alike, is delivered on the main Looper.
 */
public class OpenIMClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * Login status values, as getLoginStatus returns them.
     */
    private static final int LOGOUT = 1;
    private static final int LOGGING = 2;
    private static final int LOGGED = 3;

    private static OpenIMClient sInstance;

    private final OkHttpClient mHttpClient = new OkHttpClient();
    private InitConfig mConfig;
    private OnConnListener mConnListener;
    private int mLoginStatus = LOGOUT;
    private String mLoginUserID;

    public final GroupManager groupManager = new GroupManager();
    public final MessageManager messageManager = new MessageManager();
    public final ConversationManager conversationManager = new ConversationManager();
    public final FriendshipManager friendshipManager = new FriendshipManager();
    public final UserInfoManager userInfoManager = new UserInfoManager();
    private Thread mPoller;

    public static synchronized OpenIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new OpenIMClient();
        }
        return sInstance;
    }

    /**
     * Keeps the config and the connection listener for later calls. Nothing is sent yet.
     */
    public boolean initSDK(Application application, InitConfig config, OnConnListener listener) {
        mConfig = config;
        mConnListener = listener;
        return true;
    }

    /**
     * Status goes to 2 while the request runs. The connection listener hears onConnecting first,
     * then onConnectSuccess or onConnectFailed, each before the callback.
     */
    public void login(OnBase<String> callback, String userID, String token) {
        mLoginStatus = LOGGING;
        runOnMain(() -> mConnListener.onConnecting());
        JsonObject body = new JsonObject();
        body.addProperty("userID", userID);
        body.addProperty("token", token);
        post("/im/login", body, (errCode, errMsg) -> {
            if (errCode == 0) {
                mLoginStatus = LOGGED;
                mLoginUserID = userID;
                startPolling(userID);
                mConnListener.onConnectSuccess();
                callback.onSuccess("");
            } else {
                mLoginStatus = LOGOUT;
                mConnListener.onConnectFailed(errCode, errMsg);
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * On failure the client stays logged in.
     */
    public void logout(OnBase<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("userID", mLoginUserID);
        post("/im/logout", body, (errCode, errMsg) -> {
            if (errCode == 0) {
                mLoginStatus = LOGOUT;
                mLoginUserID = null;
                mPoller = null;
                callback.onSuccess("");
            } else {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * 1 logged out, 2 logging in, 3 logged in.
     */
    public int getLoginStatus() {
        return mLoginStatus;
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public String getLoginUserID() {
        return mLoginUserID;
    }

    /**
     * Posts body as JSON to apiAddr + path for a manager. On errCode 0 the answer's "data", read by
     * Gson as dataType (null when absent), goes to callback.onSuccess; otherwise errCode and errMsg
     * go to callback.onError. Both on the main Looper.
     */
    public <T> void call(String path, JsonObject body, Type dataType, OnBase<T> callback) {
        if (!body.has("opUserID")) {
            body.addProperty("opUserID", mLoginUserID);
        }
        send(path, body, (errCode, errMsg, data) -> {
            if (errCode != 0) {
                callback.onError(errCode, errMsg);
                return;
            }
            T result;
            try {
                result = data == null || data.isJsonNull() ? null : GSON.fromJson(data, dataType);
            } catch (RuntimeException e) {
                callback.onError(-1, "bad response: " + e);
                return;
            }
            callback.onSuccess(result);
        });
    }

    /**
     * Uploads a file of this device; its URL (or the failure) goes to callback on the main Looper.
     */
    public void upload(String filePath, OnBase<String> callback) {
        File file = new File(filePath);
        if (!file.isFile()) {
            runOnMain(() -> callback.onError(-1, "file not found: " + filePath));
            return;
        }
        RequestBody body = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("opUserID", String.valueOf(mLoginUserID))
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        Request request = new Request.Builder().url(mConfig.apiAddr + "/im/object/upload").post(body).build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnMain(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JsonObject result = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    int errCode = result.get("errCode").getAsInt();
                    String value = errCode == 0 ? result.get("data").getAsString()
                            : result.get("errMsg").getAsString();
                    runOnMain(() -> {
                        if (errCode == 0) {
                            callback.onSuccess(value);
                        } else {
                            callback.onError(errCode, value);
                        }
                    });
                } catch (RuntimeException e) {
                    runOnMain(() -> callback.onError(-1, "bad response: " + e));
                }
            }
        });
    }

    /**
     * Starts the thread that fetches the user's events (see the top comment).
     */
    private void startPolling(String userID) {
        Thread poller = new Thread(() -> poll(userID), "OpenIM-poll");
        poller.setDaemon(true);
        mPoller = poller;
        poller.start();
    }

    private void poll(String userID) {
        long cursor = -1;
        while (mPoller == Thread.currentThread() && sInstance == this) {
            JsonObject body = new JsonObject();
            body.addProperty("opUserID", userID);
            body.addProperty("cursor", cursor);
            Request request = new Request.Builder().url(mConfig.apiAddr + "/im/poll")
                    .post(RequestBody.create(body.toString(), JSON)).build();
            try (Response response = mHttpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return;
                }
                JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (result.get("errCode").getAsInt() != 0) {
                    return;
                }
                JsonObject data = result.getAsJsonObject("data");
                cursor = data.get("cursor").getAsLong();
                JsonArray events = data.getAsJsonArray("events");
                if (events.size() > 0) {
                    runOnMain(() -> {
                        if (mPoller != null && sInstance == this) {
                            for (JsonElement event : events) {
                                dispatch(event.getAsJsonObject());
                            }
                        }
                    });
                }
                Thread.sleep(100);
            } catch (IOException | RuntimeException | InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(JsonObject event) {
        String type = event.get("type").getAsString();
        JsonElement data = event.get("data");
        switch (type) {
            case "newMessage":
                if (messageManager.listener != null) {
                    messageManager.listener.onRecvNewMessage(GSON.fromJson(data, Message.class));
                }
                break;
            case "newConversation":
            case "conversationChanged":
                if (conversationManager.listener != null) {
                    List<ConversationInfo> list = GSON.fromJson(data, new TypeToken<List<ConversationInfo>>() {
                    }.getType());
                    if (type.equals("newConversation")) {
                        conversationManager.listener.onNewConversation(list);
                    } else {
                        conversationManager.listener.onConversationChanged(list);
                    }
                }
                break;
            case "totalUnread":
                if (conversationManager.listener != null) {
                    conversationManager.listener.onTotalUnreadMessageCountChanged(data.getAsInt());
                }
                break;
            default:
                if (groupManager.listener != null) {
                    dispatchGroupEvent(type, data);
                }
        }
    }

    private void dispatchGroupEvent(String type, JsonElement data) {
        switch (type) {
            case "groupInfoChanged":
                groupManager.listener.onGroupInfoChanged(GSON.fromJson(data, GroupInfo.class));
                break;
            case "groupDismissed":
                groupManager.listener.onGroupDismissed(GSON.fromJson(data, GroupInfo.class));
                break;
            case "joinedGroupAdded":
                groupManager.listener.onJoinedGroupAdded(GSON.fromJson(data, GroupInfo.class));
                break;
            case "joinedGroupDeleted":
                groupManager.listener.onJoinedGroupDeleted(GSON.fromJson(data, GroupInfo.class));
                break;
            case "groupMemberAdded":
                groupManager.listener.onGroupMemberAdded(GSON.fromJson(data, GroupMembersInfo.class));
                break;
            case "groupMemberDeleted":
                groupManager.listener.onGroupMemberDeleted(GSON.fromJson(data, GroupMembersInfo.class));
                break;
            case "groupMemberInfoChanged":
                groupManager.listener.onGroupMemberInfoChanged(GSON.fromJson(data, GroupMembersInfo.class));
                break;
            case "groupApplicationAdded":
                groupManager.listener.onGroupApplicationAdded(GSON.fromJson(data, GroupApplicationInfo.class));
                break;
            case "groupApplicationAccepted":
                groupManager.listener.onGroupApplicationAccepted(GSON.fromJson(data, GroupApplicationInfo.class));
                break;
            case "groupApplicationRejected":
                groupManager.listener.onGroupApplicationRejected(GSON.fromJson(data, GroupApplicationInfo.class));
                break;
            default:
                break;
        }
    }

    private interface ResultListener {
        void onResult(int errCode, String errMsg);
    }

    private interface AnswerListener {
        void onAnswer(int errCode, String errMsg, JsonElement data);
    }

    /**
     * Posts body as JSON to apiAddr + path and hands errCode/errMsg of the answer to listener on
     * the main Looper.
     */
    private void post(String path, JsonObject body, ResultListener listener) {
        send(path, body, (errCode, errMsg, data) -> listener.onResult(errCode, errMsg));
    }

    /**
     * Like post, also handing on the answer's "data" (null when absent or on failure).
     */
    private void send(String path, JsonObject body, AnswerListener listener) {
        Request request = new Request.Builder()
                .url(mConfig.apiAddr + path)
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnMain(() -> listener.onAnswer(-1, String.valueOf(e.getMessage()), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int errCode;
                String errMsg;
                JsonElement data = null;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        errCode = r.code();
                        errMsg = r.message();
                    } else {
                        JsonObject result = JsonParser.parseString(r.body().string()).getAsJsonObject();
                        errCode = result.get("errCode").getAsInt();
                        errMsg = result.has("errMsg") ? result.get("errMsg").getAsString() : "";
                        data = result.get("data");
                    }
                } catch (RuntimeException e) {
                    errCode = -1;
                    errMsg = "bad response: " + e;
                }
                int code = errCode;
                String msg = errMsg;
                JsonElement answer = data;
                runOnMain(() -> listener.onAnswer(code, msg, answer));
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
