package com.torrono.mobile.zjt.module.im;

import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.openim.android.sdk.listener.OnConnListener;

/**
 * Single place that receives the IM SDK's events. connListener goes to initSDK; init() runs
 * after it.
 */
public class IMEvent {

    private static final String TAG = "IMEvent";

    private static IMEvent sInstance;

    /**
     * Logs connection changes. Losing the session (kicked by another device, token expired or
     * invalid) posts "imLoginStatusChange", so pages check IMUtil.isLogged() again.
     */
    public OnConnListener connListener = new OnConnListener() {
        @Override
        public void onConnecting() {
            Log.i(TAG, "onConnecting");
        }

        @Override
        public void onConnectSuccess() {
            Log.i(TAG, "onConnectSuccess");
        }

        @Override
        public void onConnectFailed(int code, String error) {
            Log.w(TAG, "onConnectFailed: " + code + ", " + error);
        }

        @Override
        public void onKickedOffline() {
            Log.w(TAG, "onKickedOffline");
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }

        @Override
        public void onUserTokenExpired() {
            Log.w(TAG, "onUserTokenExpired");
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }

        @Override
        public void onUserTokenInvalid(String reason) {
            Log.w(TAG, "onUserTokenInvalid: " + reason);
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }
    };

    public static synchronized IMEvent getInstance() {
        if (sInstance == null) {
            sInstance = new IMEvent();
        }
        return sInstance;
    }

    /**
     * Registers the SDK listeners. The connection listener is already handed to initSDK, so
     * nothing else is registered yet.
     */
    public void init() {
    }
}
