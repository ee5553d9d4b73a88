/*
 * Wraps the OpenIM SDK for the app. It sets the SDK up with the IM endpoints and the app's files
 * directory, fetches an IM token from the backend and logs in with it, and logs out. A static flag
 * lets only one SDK login run at a time. Both a successful login and a successful logout post an
 * empty string on the "imLoginStatusChange" LiveEventBus channel, so screens can react. Results
 * reach callers through an optional BaseCallback, which may be null.
 */
package com.torrono.mobile.zjt.module.im;

import android.app.Application;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.MyApplication;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.listener.BaseCallback;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.tv.lib.utils.log.LogUtil;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.InitConfig;

public class IMHelper {

    private static final String TAG = "IMHelper";

    /**
     * Set when an SDK login starts and cleared in either of its callbacks. A second loginIm made
     * in that window fails at once with code 100066.
     */
    private static boolean isLogging;

    public static void initSdk(Application application) {
        LogUtil.e("App", "---IM--initSdk");
        // 开始初始化IMSDK
        InitConfig config = new InitConfig(IMConstants.getImApiUrl(), IMConstants.getImWsUrl(), getStorageDir());
        config.isLogStandardOutput = true;
        config.logLevel = 5;
        // The connection listener from the IMEvent singleton is handed in here, and IMEvent.init
        // runs right after to finish its own setup.
        OpenIMClient.getInstance().initSDK(application, config, IMEvent.getInstance().connListener);
        IMEvent.getInstance().init();
    }

    public static String getStorageDir() {
        return MyApplication.getApplication().getFilesDir().getAbsolutePath();
    }

    public static void requestImTokenAndLoginIm(BaseCallback<String> callback) {

        // 保证用户登录im后，才能继续后续操作。
        if (IMUtil.isLogged()) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }

        // Requests a token with platformId 2 and passes it straight to loginIm. If the request
        // fails, the server's code and text go to the callback.
        ApiService.post("chat/support/get-im-token")
                .addParam("platformId", 2)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String imToken) {
                        loginIm(imToken, callback);
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "loginIm onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (callback != null) {
                            callback.onError(code, text);
                        }
                    }
                });
    }

    public static void loginIm(String imToken, BaseCallback<String> callback) {

        Log.d(TAG, "loginIm() called with: callback = [" + callback + "]");

        if (IMUtil.isLogged()) {
            Log.i(TAG, "loginIm: already logged");
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }
        // The rejected caller gets an error and is not queued, so it learns that the first login
        // finished only through the status broadcast.
        if (isLogging) {
            Log.i(TAG, "loginIm: is logging, ignore this request");
            if (callback != null) {
                callback.onError(100066, "is logging, ignore this request");
            }
            return;
        }
        isLogging = true;
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                // The flag is cleared before the callback runs, so a retry made from inside
                // onError is not rejected as a duplicate.
                isLogging = false;
                Log.d(TAG, "loginIm onError() called with: code = [" + code + "], text = [" + error + "]");
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess(String data) {
                isLogging = false;
                Log.i(TAG, "loginIm onSuccess: " + data);
                // 发送im已登录的通知，方便那些页面需要登录后才能继续操作
                LiveEventBus.get("imLoginStatusChange", String.class).post("");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, UserInfoHelper.getLoginUserId(), imToken);
    }

    public static void logoutIm(BaseCallback<String> callback){

        // Logging out when not logged in reports an error with code 0 and empty text rather than a
        // success.
        if (!IMUtil.isLogged()) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }

        OpenIMClient.getInstance().logout(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess(String data) {
                // Uses the same channel and the same empty payload as login, so a listener cannot
                // tell login from logout by the message alone.
                LiveEventBus.get("imLoginStatusChange", String.class).post("");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

}
