/*
 * Robolectric tests of the encyclopedia's teacher chat. One test drives the activity: it opens a
 * card, waits in the chat dialog fragment for the streamed answer, then closes and reopens the
 * dialog to see the history restored. One test checks StompFrameUtils' frame parsing on its own.
 * One runs WebSocketManager against a MockWebServer that puts a bare newline between frames. The
 * helpers look views up again on every poll, so a condition passed to waitFor reads whatever is
 * bound at that moment.
 */
package com.torrono.mobile.zjt.module.xiaokchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.module.xiaokchat.activity.EncyclopediaActivity;
import com.torrono.mobile.zjt.module.xiaokchat.activity.XiaoKChatDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The encyclopedia and its XiaoK teacher chat, answered over the stand-in's STOMP WebSocket, and
 * the frame rules the chat rests on.
 */
public class XiaoKChatTest extends StandInTest {

    /**
     * Every list lookup passes through laidOut with 1920, and the position lookups in bubble and
     * the first test use only lists got this way.
     */
    private static RecyclerView list(View root, int id) {
        return laidOut(root.findViewById(id), 1920);
    }

    /**
     * Looks the list up again by id from the root view rather than using the given instance. It
     * returns "" when no holder is bound at that position, so a waitFor condition comparing texts
     * stays false instead of throwing.
     */
    private static String bubble(RecyclerView messages, int position) {
        RecyclerView.ViewHolder holder = list(messages.getRootView(), messages.getId())
                .findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    private static XiaoKChatDialogFragment chat(EncyclopediaActivity activity) {
        // The dialog is only known by its tag "ChatBot", and its view arrives later, hence two
        // waits in this order.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ChatBot") != null);
        XiaoKChatDialogFragment chat = (XiaoKChatDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ChatBot");
        waitFor(() -> chat.getView() != null);
        // the question waits 200 ms for the history
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return chat;
    }

    @Test
    public void aCardAsksTeacherKWhoseStreamedAnswerStaysInTheHistory() {
        signIn("13800000011");
        EncyclopediaActivity activity = Robolectric.buildActivity(EncyclopediaActivity.class).setup().get();
        // The wait keys on exactly six cards; any other count times out.
        waitFor(() -> list(activity.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount() == 6);
        RecyclerView cards = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        String question = ((TextView) card.findViewById(R.id.tv_question)).getText().toString();

        click(card);
        XiaoKChatDialogFragment chat = chat(activity);
        View root = chat.requireView();
        assertEquals("小K老师", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView messages = root.findViewById(R.id.recycler_view);
        // The expected answer is built from the card's own question text, so it matches whichever
        // card comes first.
        String answer = "小K老师来回答“" + question + "”：先弄清题目问的是什么，再一步一步找答案。";
        // The answer streams in, so equality only holds once it is complete; the enabled input is
        // waited for as well.
        waitFor(() -> answer.equals(bubble(messages, 1)) && root.findViewById(R.id.et_input).isEnabled());
        assertEquals(question, bubble(messages, 0));

        click(root.findViewById(R.id.btn_close));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ChatBot") == null);
        // Reopening goes through the activity's input, not a card, so no new question is asked;
        // the count of exactly two shows the earlier pair came back from history.
        click(activity.findViewById(R.id.et_input));
        View reopened = chat(activity).requireView();
        RecyclerView history = reopened.findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter().getItemCount() == 2 && answer.equals(bubble(history, 1)));
        assertEquals(question, bubble(history, 0));
    }

    @Test
    public void messageBodiesAreReadByByteLengthAndOtherFramesGiveTheirCommand() {
        // content-length 7 is the UTF-8 byte length of the body: two CJK characters of 3 bytes
        // each plus a 1-byte colon. The String is only 3 chars, so reading by char count would
        // overrun.
        String frame = "MESSAGE\ndestination:/user/1/ai_chat\nrequestId:77\ncontent-length:7\n\n答案:\0";

        assertArrayEquals(new String[]{"答案:", "77"}, StompFrameUtils.extractBodyAndRequestId(frame));
        // A frame other than MESSAGE yields its command and an empty request id.
        assertArrayEquals(new String[]{"CONNECTED", ""},
                StompFrameUtils.extractBodyAndRequestId("CONNECTED\nversion:1.2\n\n\0"));
    }

    @Test
    public void heartBeatsBetweenFramesLeaveTheSocketOpen() throws Exception {
        MockWebServer socketServer = new MockWebServer();
        socketServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.startsWith("CONNECT")) {
                    // The server answers CONNECT with CONNECTED, a bare "\n" heartbeat, then a
                    // MESSAGE. Only the two real frames must reach onMessage.
                    webSocket.send("CONNECTED\nversion:1.2\nheart-beat:10000,0\n\n\0");
                    webSocket.send("\n");
                    webSocket.send("MESSAGE\nrequestId:1\ncontent-length:2\n\nok\0");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoing the close lets manager.close() finish its handshake.
                webSocket.close(1000, null);
            }
        }));
        socketServer.start();
        ApiService.updateToken("token");
        List<String> received = new ArrayList<>();
        List<Throwable> failures = new ArrayList<>();
        WebSocketManager manager = new WebSocketManager(socketServer.url("/wsServer").toString(),
                new WebSocketManager.WsListener() {
                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onMessage(String message) {
                        received.add(message);
                    }

                    @Override
                    public void onMessage(String message, String requestId) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        failures.add(t);
                    }

                    @Override
                    public void onClosed() {
                    }
                });
        manager.connect();
        try {
            // Stops on either two messages or any failure, so a failure shows up in the assertions
            // rather than as a timeout.
            waitFor(() -> received.size() == 2 || !failures.isEmpty());
            assertEquals(List.of("CONNECTED", "ok"), received);
            assertTrue(failures.isEmpty() && manager.isConnected());
        } finally {
            manager.close();
            socketServer.shutdown();
        }
    }
}
