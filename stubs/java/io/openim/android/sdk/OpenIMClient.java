// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the client, keeping its state in the API stand-in server.
package io.openim.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.manager.GroupManager;
import io.openim.android.sdk.models.InitConfig;

import java.io.IOException;
import java.lang.reflect.Type;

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
 * <li>the managers' calls, each listed on its manager (e.g. {@link GroupManager})</li>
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

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
