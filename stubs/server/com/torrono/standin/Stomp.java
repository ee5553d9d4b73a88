// Stand-in for the back end's STOMP-over-WebSocket push: answers streamed to a user's topic.
package com.torrono.standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket at /khx-api/wsServer. It speaks the STOMP frames the app sends: CONNECT is
 * answered with CONNECTED, SUBSCRIBE registers the socket for its destination (the app's is
 * /user/{userId}/ai_chat). {@link #stream} sends text to a user's topic as MESSAGE frames, one per
 * chunk, each with the requestId and a content-length in bytes, then END_OF_CONVERSATION.
 */
public class Stomp {

    static final String END = "END_OF_CONVERSATION";
    private static final long WAIT_FOR_SUBSCRIBER_MS = 3000;
    private static final long CHUNK_GAP_MS = 20;

    private static class Subscription {
        WebSocket socket;
        String id;
    }

    private final Map<String, Subscription> mSubscriptions = new ConcurrentHashMap<>();
    private final AtomicLong mMessageIds = new AtomicLong();

    /**
     * A listener for one upgraded socket.
     */
    WebSocketListener socket() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                String frame = text.replace("\0", "");
                String command = frame.split("\n", 2)[0].trim();
                if ("CONNECT".equals(command) || "STOMP".equals(command)) {
                    webSocket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0");
                } else if ("SUBSCRIBE".equals(command)) {
                    Subscription subscription = new Subscription();
                    subscription.socket = webSocket;
                    subscription.id = header(frame, "id");
                    mSubscriptions.put(header(frame, "destination"), subscription);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                drop(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(webSocket);
            }
        };
    }

    /**
     * Sends the chunks to the user's topic on another thread, waiting a little for the app's
     * subscription, then the end mark. Nothing is sent when nobody subscribes.
     */
    void stream(String userId, String requestId, List<String> chunks) {
        String destination = "/user/" + userId + "/ai_chat";
        Thread thread = new Thread(() -> {
            try {
                long deadline = System.currentTimeMillis() + WAIT_FOR_SUBSCRIBER_MS;
                while (!mSubscriptions.containsKey(destination) && System.currentTimeMillis() < deadline) {
                    Thread.sleep(10);
                }
                Subscription subscription = mSubscriptions.get(destination);
                if (subscription == null) {
                    return;
                }
                for (String chunk : chunks) {
                    subscription.socket.send(message(destination, subscription.id, requestId, chunk));
                    Thread.sleep(CHUNK_GAP_MS);
                }
                subscription.socket.send(message(destination, subscription.id, requestId, END));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "stomp-stream");
        thread.setDaemon(true);
        thread.start();
    }

    private String message(String destination, String subscriptionId, String requestId, String body) {
        return "MESSAGE\n"
                + "destination:" + destination + "\n"
                + "subscription:" + subscriptionId + "\n"
                + "message-id:" + mMessageIds.incrementAndGet() + "\n"
                + "requestId:" + requestId + "\n"
                + "content-type:text/plain;charset=UTF-8\n"
                + "content-length:" + body.getBytes(StandardCharsets.UTF_8).length + "\n"
                + "\n" + body + "\0";
    }

    private void drop(WebSocket webSocket) {
        mSubscriptions.values().removeIf(subscription -> subscription.socket == webSocket);
    }

    private static String header(String frame, String name) {
        for (String line : frame.split("\n")) {
            if (line.startsWith(name + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }
}
