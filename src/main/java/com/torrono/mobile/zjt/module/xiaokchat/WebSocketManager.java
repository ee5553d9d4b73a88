/*
 * Keeps one STOMP-over-WebSocket session to the chat server on OkHttp. connect opens the socket
 * with the shared ApiService client and token. Once it opens, a CONNECT and a SUBSCRIBE to the
 * signed-in user's topic are sent, and each incoming text frame is split by StompFrameUtils into a
 * body and a requestId. OkHttp callbacks arrive on its own threads, so every WsListener call is
 * posted to the main thread. The socket field and the connected flag are written both from those
 * callbacks and from close, which drops the listener and all pending posts.
 */
package com.torrono.mobile.zjt.module.xiaokchat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.common.UserInfoHelper;

import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {
    /**
     * Every method runs on the main thread. For each text frame both onMessage overloads are
     * called, the single-argument one first. For a frame that is not MESSAGE, message is the
     * command name and requestId is empty.
     */
    public interface WsListener {
        void onOpen();

        void onMessage(String message);

        void onMessage(String message, String requestId);

        void onFailure(Throwable t);

        void onClosed();
    }

    private static final String TAG = "WebSocketManager";
    private WebSocket mWebSocket;
    private WsListener mWsListener;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mWsUrl;

    // 连接状态标记
    private boolean isConnected = false;

    /**
     * Becomes true in onOpen once CONNECT and SUBSCRIBE are queued, not on the server's CONNECTED
     * reply. It turns false on close, failure or close().
     */
    public boolean isConnected() {
        return isConnected;
    }

    public WebSocketManager(String wsUrl, WsListener listener) {
        mWsUrl = wsUrl;
        mWsListener = listener;
    }

    /**
     * The %s is filled with the login user id by getSubscribeTopic.
     */
    public static String TOPIC = "/user/%s/ai_chat";

    public void connect() {
        // Returns early while a socket exists, including one still opening, since newWebSocket
        // returns before the handshake ends.
        if (mWebSocket != null) {
            return;
        }

        // 使用 ApiService 的客户端
        OkHttpClient client = ApiService.getOkHttpClient();

        // 安全检查：确保 ApiService 已经初始化
        if (client == null) {
            Log.e(TAG, "ApiService 未初始化，无法获取 OkHttpClient");
            if (mWsListener != null) {
                mMainHandler.post(() -> {
                    if (mWsListener != null) mWsListener.onFailure(new Exception("ApiService.okHttpClient is null"));
                });
            }
            // mWebSocket stays null here, so a later connect can try again.
            return;
        }

        Request request = new Request.Builder()
                .url(mWsUrl)
                .addHeader("X-Api-Token", ApiService.getToken())
                .build();

        // newWebSocket returns at once, and the listener methods below run on OkHttp's threads.
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d(TAG, "WebSocket Opened: " + mWsUrl);

                // CONNECT goes before SUBSCRIBE because STOMP needs the session opened first.
                // OkHttp sends queued text messages in order.
                sendConnectFrame();
                subscribeToAllMessages();

                isConnected = true;
                if (mWsListener != null) {
                    mMainHandler.post(() -> {
                        if (mWsListener != null) mWsListener.onOpen();
                    });
                }
            }

            // Binary frames are dropped.
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.i(TAG, "onMessage: Received orig message: " + text);
                // A frame of end-of-lines alone is the server's heart-beat: no command to read.
                if (text.trim().isEmpty()) {
                    return;
                }
                String[] messageInfo = StompFrameUtils.extractBodyAndRequestId(text);
                if (mWsListener != null) {
                    mMainHandler.post(() -> {
                        // close() may have run since the post: the listener is read here again.
                        WsListener listener = mWsListener;
                        if (listener != null) {
                            listener.onMessage(messageInfo[0]);
                            listener.onMessage(messageInfo[0], messageInfo[1]);
                        }
                    });
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.d(TAG, "WebSocket Closed: " + reason);
                isConnected = false;
                // Clearing the field lets connect open a new socket. onFailure does the same so
                // that a failed socket can be reconnected.
                mWebSocket = null;
                if (mWsListener != null) {
                    mMainHandler.post(() -> {
                        if (mWsListener != null) mWsListener.onClosed();
                    });
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "WebSocket Error", t);
                isConnected = false;
                mWebSocket = null;
                if (mWsListener != null) {
                    mMainHandler.post(() -> {
                        if (mWsListener != null) mWsListener.onFailure(t);
                    });
                }
            }
        });
    }

    private void sendConnectFrame() {
        StringBuilder frameData = new StringBuilder();
        // STOMP 连接帧
        frameData.append("CONNECT" + '\n');
        frameData.append("accept-version:" + "1.2" + '\n');
        // This client sends no heart-beats; it takes the server's every 10 s.
        frameData.append("heart-beat:" + "0" + "," + "10000" + '\n');
        // A blank line ends the headers and a NUL ends the frame, the same shape StompFrameUtils
        // expects in replies.
        frameData.append('\n');
        frameData.append('\0');

        System.out.println("====");
        System.out.println(frameData);
        System.out.println("====");

        // The field is read once into a local, so a close() on another thread between the check
        // and the send cannot cause a NullPointerException. The frame is skipped if the socket is
        // gone.
        WebSocket ws = mWebSocket;
        if (ws != null) {
            ws.send(frameData.toString());
        }
    }

    private void subscribeToAllMessages() {
        StringBuilder frameData2 = new StringBuilder();

        // 订阅帧（订阅 AI 回复的 topic）
        frameData2.append("SUBSCRIBE" + '\n');
        String topic = getSubscribeTopic();
        System.out.println("订阅:" + topic);
        // A new random id is made each time, so every reconnect subscribes under a fresh id.
        String subId = generateSubscriptionId();
        frameData2.append("destination:" + topic + '\n');
        frameData2.append("id:" + subId + '\n');  // 订阅ID
        frameData2.append('\n');
        frameData2.append('\0');

        System.out.println("====");
        System.out.println(frameData2);
        System.out.println("====");

        WebSocket ws = mWebSocket;
        if (ws != null) {
            ws.send(frameData2.toString());
        }
    }

    // 根据当前登录用户 ID 生成订阅 topic
    private String getSubscribeTopic() {
        // A null user id formats as the text "null", giving /user/null/ai_chat.
        return String.format(WebSocketManager.TOPIC, UserInfoHelper.getLoginUserId());
    }

    // 生成唯一的订阅ID
    private String generateSubscriptionId() {
        return "sub-" + UUID.randomUUID().toString();
    }

    public void close() {
        isConnected = false;
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, "User Exit");
            mWebSocket = null;
        }
        // The listener is cleared before the handler is emptied. Queued posts are removed, and any
        // OkHttp callback that runs later finds no listener and posts nothing.
        mWsListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }

}
