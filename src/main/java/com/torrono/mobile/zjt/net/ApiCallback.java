/*
 * Unwraps API responses into either a success payload or an error path. onSuccess passes each
 * response through onCheckData, which sends null responses and any code other than SUCCESS_CODE to
 * onError(T). That overload drops "Canceled" replies, maps null to ApiErrorCode.UNKNOWN and
 * forwards code and text to onError(int, String), which logs, forces a logout on a 401 and shows a
 * toast for code 1200.
 */
package com.torrono.mobile.zjt.net;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.error.ApiErrorCode;
import com.torrono.libnetwork.response.Callback;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.util.MyActivityManager;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.tv.lib.utils.log.LogUtil;

public abstract class ApiCallback<T extends ApiResponse<G>, G> extends Callback<T> {

    /**
     * Only code 0 counts as success in onCheckData; any other value goes to onError, even when
     * data is present.
     */
    protected static final int SUCCESS_CODE = 0;
    public static final String NET_TAG = "ApiCallback";

    @Override
    public void onSuccess(T response) {
        if (onCheckData(response)) {
            G data = response.getData();
            onApiSuccess(data);
        }
    }

    @Override
    public void onError(T response) {
        if (response == null) {
            onError(ApiErrorCode.UNKNOWN, null);
            return;
        }
        // This is an exact, case-sensitive match on the text; a cancelled call is only logged at
        // debug level and gets no further error handling.
        if ("Canceled".equals(response.getText())) {
            LogUtil.d(NET_TAG, "Canceled ");
            return;
        }
        onError(response.getCode(), response.getText());
    }

    protected void onError(int code, String text) {
        LogUtil.e(NET_TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
        // Any text containing "401", for example "HTTP 401", starts the logout path: it clears the
        // token and user info, posts both events and closes every activity except MainActivity.
        if (!TextUtils.isEmpty(text) && text.contains("401")) {
            String token = ApiService.getToken();
            // With no token stored the method returns here, so the code 1200 toast below is
            // skipped as well.
            if (TextUtils.isEmpty(token)) return;
            //Token过期，清除Token
            ApiService.clearToken();
            UserInfoHelper.clearUserInfo();
            LiveEventBus.get("loginStatusChange", String.class).post("");
            LiveEventBus.get("forceLogout", String.class).post("");
            MyActivityManager.finishAllExceptActivity(MainActivity.class);
            ToastUtils.getInstance().show("账号退出登录");
        }
        if (code == 1200) {
            ToastUtils.getInstance().show(text);
        }

    }

    public boolean onCheckData(T response) {

        if (response == null || response.getCode() != SUCCESS_CODE) {
            onError(response);
            return false;
        }
        return true;
    }

    protected abstract void onApiSuccess(G data);

}
