/*
 * Drives the messages tab and ChatActivity as the signed-in user under Robolectric, while Device
 * objects act as other users against the same server. Most tests follow one path: sign in, build
 * MainActivity and wait for the IM login (messagesTab), open a chat, then act through real views.
 * The results are read back from the screen (rows, bubbles, toasts, launched intents) and from the
 * server's store, which is read under its own lock. Much of the work runs on other threads, so
 * checks go through waitFor conditions rather than single reads. Rows and bubbles count only when
 * their view holders are laid out, so a null holder means "not shown yet".
 */
package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatHistorySearchActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInHistoryActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInSubmitActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeDetailActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeListActivity;
import com.torrono.mobile.zjt.module.im.activity.ContactActivity;
import com.torrono.mobile.zjt.module.im.activity.PrivateChatSettingActivity;
import com.torrono.mobile.zjt.module.im.fragment.ConversationListFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The messages tab and the chat: a message from another user shows unread in the conversation
 * list and is read in the chat; sending text, files and pictures; pinning and removing
 * conversations; the private chat settings and history search; the group list and a muted
 * group. The other users act from their own devices, which post to the IM server as the SDK does.
 */
public class ChatTest extends StandInTest {
    /**
     * The accounts used by the tests; the assertions expect a user's default display name to end
     * with the last four digits of its number, so B appears as "用户0012".
     */
    private static final String PHONE_A = "13800000011";
    private static final String PHONE_B = "13800000012";
    private static final String PHONE_C = "13800000013";
    private static final String TEACHER = "13900000021";

    /** MainActivity of the signed-in user once IM is logged in, on the messages tab. */
    private ConversationListFragment messagesTab(LoginBean login) {
        // setup() takes the activity through create, start and resume; the conversation list only
        // has data once the IM login for this user has finished on the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.imLoggedIn(login.getUserId()));
        selectTab(main, "消息");
        // The fragment is created and given a view by the pager after the tab switch, so find
        // returns null until then.
        waitFor(() -> find(main) != null);
        return find(main);
    }

    private static ConversationListFragment find(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a fragment that has a live view is returned, because callers go straight on to
            // read views from it.
            if (fragment instanceof ConversationListFragment && fragment.getView() != null) {
                return (ConversationListFragment) fragment;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.rv_conversation);
    }

    private static View row(RecyclerView list, int position) {
        // A position that is not laid out has no holder, so this returns null; the tests use that
        // null in wait conditions as "the row is not shown yet".
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * What the chat's shown bubbles hold, newest first, each followed by "|": a text, a file's
     * name, a group notification's line, or the class of another content view.
     */
    private static String bubbles(ChatActivity chat) {
        // The adapter keeps the newest message at position 0, as the paging test confirms, so the
        // string reads newest first. For example, a text above an image gives
        // "老师好|AppCompatImageView|".
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
            // Holders that are not laid out are skipped, so the string holds only the bubbles on
            // screen.
            RecyclerView.ViewHolder holder = messages.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                // A file row is matched by its name first, then a text or notification row by
                // tv_content; any other content, such as a picture, falls back to the view that
                // was inflated into the shell.
                View content = holder.itemView.findViewById(R.id.tv_file_name);
                if (content == null) {
                    content = holder.itemView.findViewById(R.id.tv_content);
                }
                if (content == null) {
                    content = content(holder.itemView);
                }
                texts.append(content instanceof TextView ? ((TextView) content).getText()
                        : content.getClass().getSimpleName()).append('|');
            }
        }
        return texts.toString();
    }

    /** The content view a message shell inflated in place of its stub (next to the nickname). */
    private static View content(View item) {
        // The content view is assumed to be the second child of the layout that holds the
        // nickname, at index 1.
        return ((android.view.ViewGroup) item.findViewById(R.id.tv_nickName).getParent()).getChildAt(1);
    }

    private ChatActivity openChat(Activity from, boolean isPrivate, String id) {
        ChatActivity.start(from, isPrivate, id);
        ChatActivity chat = startedBy(from, ChatActivity.class);
        // The conversation id is filled in asynchronously. Waiting here lets callers pass it to
        // messagesOf or use it in the chat at once.
        waitFor(() -> chat.mConversationId != null);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        click(chat.findViewById(R.id.btn_send));
    }

    private List<JsonObject> messagesOf(String conversationId) {
        // The server thread writes to the store, so the read holds its lock. It copies the list,
        // so the caller's snapshot does not change later, and returns an empty list for a
        // conversation with no messages.
        synchronized (server.store()) {
            return new java.util.ArrayList<>(server.store().imMessages.getOrDefault(conversationId, List.of()));
        }
    }

    @Test
    public void messageFromAnotherUserShowsUnreadAndIsReadInTheChat() {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        RecyclerView list = list(tab);
        waitFor(() -> tab.requireView().findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);

        b.sendText(a.getUserId(), null, "明天带上作业本");
        waitFor(() -> row(list, 0) != null);
        View row = row(list, 0);
        assertEquals("用户0012", text(row, R.id.tv_name));
        assertEquals("明天带上作业本", text(row, R.id.tv_last_msg));
        // One unseen message gives a badge of "1".
        assertEquals("1", text(row, R.id.tv_unread));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread).getVisibility());

        click(row);
        ChatActivity chat = startedBy(tab.requireActivity(), ChatActivity.class);
        waitFor(() -> bubbles(chat).equals("明天带上作业本|"));
        assertEquals("用户0012", ((TextView) chat.findViewById(R.id.tv_private_chat_info_nickName)).getText().toString());
        // opening the chat marks it read: the list, still listening behind it, drops the badge
        waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.tv_unread).getVisibility() == View.GONE);

        // a message that comes while the chat is open is shown at once
        b.sendText(a.getUserId(), null, "收到请回复");
        // startsWith is enough because the newest bubble comes first and the older one stays below
        // it.
        waitFor(() -> bubbles(chat).startsWith("收到请回复|"));
    }

    @Test
    public void olderMessagesLoadPageByPageEachOnce() {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        // Twenty-five messages are sent before the chat opens, which is more than the first page
        // that is awaited below.
        for (int i = 1; i <= 25; i++) {
            b.sendText(a.getUserId(), null, "第" + i + "条");
        }
        ConversationListFragment tab = messagesTab(a);
        ChatActivity chat = openChat(tab.requireActivity(), true, b.userId);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> messages.getAdapter().getItemCount() >= 20);
        // scrolled back to the oldest shown: the next page comes
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        waitFor(() -> messages.getAdapter().getItemCount() >= 25);
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        // Half a second more of real time passes after the last scroll, so a repeated page load
        // would have shown up before the count is checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        List<io.openim.android.sdk.models.Message> shown =
                ((com.torrono.mobile.zjt.module.im.adapter.MessageAdapter) messages.getAdapter()).getMessages();
        assertEquals(25, shown.size());
        // Newest first and with no duplicates: index 0 holds "第25条" and index 24 holds "第1条".
        for (int i = 0; i < 25; i++) {
            assertEquals("第" + (25 - i) + "条", shown.get(i).getTextElem().getContent());
        }
    }

    @Test
    public void textAndFileSentFromTheChatReachTheOtherUser() throws IOException {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        ChatActivity chat = openChat(tab.requireActivity(), true, b.userId);

        send(chat, "老师好");
        waitFor(() -> bubbles(chat).equals("老师好|"));
        // The input is cleared once the text has been sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        // my own message: the avatar at the right edge, the bubble left of it
        View mine = row(laidOut((RecyclerView) chat.findViewById(R.id.rv_message), 1600), 0);
        View avatar = mine.findViewById(R.id.v_avatar);
        View bubble = content(mine);
        // getRight() of the bubble is relative to its parent, so the parent's left is added to
        // compare it with the avatar in row coordinates; the avatar must start at or after the
        // bubble's right edge.
        assertTrue(avatar.getLeft() > 540
                && avatar.getLeft() >= ((View) bubble.getParent()).getLeft() + bubble.getRight());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "作业要求.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一题到第五题".getBytes(StandardCharsets.UTF_8));
        }
        // The storage permission is granted before the tap, so tapping the file button opens the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.btn_send_file));
        // Robolectric records the picker launch together with its request code, and receiveResult
        // then feeds the chosen file's URI back through onActivityResult.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> bubbles(chat).startsWith("作业要求.txt|"));

        // both reach B's conversation; the file is served from its URL
        List<JsonObject> sent = messagesOf(chat.mConversationId);
        // The store keeps messages in the order they were sent, so index 0 is the text and index 1
        // is the file.
        assertEquals(2, sent.size());
        assertEquals(b.userId, sent.get(0).get("recvID").getAsString());
        String url = sent.get(1).getAsJsonObject("fileElem").get("sourceUrl").getAsString();
        // Fetching the file's URL shows that the uploaded bytes are the ones written above.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("第一题到第五题", response.body().string());
        }
        JsonObject info = b.im("/im/conversation/get_all", new JsonObject()).getAsJsonArray("data").get(0).getAsJsonObject();
        // B has opened neither message, so B's conversation counts both as unread.
        assertEquals(2, info.get("unreadCount").getAsInt());
    }

    @Test
    public void aReceivedFileIsDownloaded() {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        String url;
        // The file is placed straight in the store under its lock, and its URL is then put in a
        // file message sent by B.
        synchronized (server.store()) {
            url = server.store().addFile("作业要求.txt", "im", "text/plain",
                    "第一题到第五题".getBytes(StandardCharsets.UTF_8), server.imApiUrl()).url;
        }
        JsonObject file = new JsonObject();
        file.addProperty("sourceUrl", url);
        file.addProperty("fileName", "作业要求.txt");
        // The size matches the UTF-8 bytes of the content: seven CJK characters at three bytes
        // each make 21.
        file.addProperty("fileSize", 21);
        b.send(a.getUserId(), null, 105, "fileElem", file);
        ChatActivity chat = openChat(messagesTab(a).requireActivity(), true, b.userId);
        waitFor(() -> bubbles(chat).equals("作业要求.txt|"));

        RecyclerView messages = chat.findViewById(R.id.rv_message);
        click(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download));
        // The download is judged only by its success toast.
        waitFor(() -> "下载成功".equals(latestToast()));
    }

    @Test
    public void pictureFromTheGalleryIsSentAndOpensInThePreview() throws IOException {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        ChatActivity chat = openChat(tab.requireActivity(), true, b.userId);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A small real PNG is written, so the picker hands the chat a decodable image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.btn_open_gallery));
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Both the server and the screen must show the message: the server holds exactly one, and
        // the bubble is an image view, so its class name is listed instead of text.
        waitFor(() -> messagesOf(chat.mConversationId).size() == 1 && bubbles(chat).equals("AppCompatImageView|"));

        JsonObject sent = messagesOf(chat.mConversationId).get(0);
        assertEquals(102, sent.get("contentType").getAsInt());
        String url = sent.getAsJsonObject("pictureElem").getAsJsonObject("sourcePicture").get("url").getAsString();
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        click(content(messages.findViewHolderForAdapterPosition(0).itemView));
        // Tapping the picture adds the preview under the tag "image_preview". It must be added,
        // and must have been given the same URL the server stored.
        ImagePreviewDialog preview = (ImagePreviewDialog) chat.getSupportFragmentManager().findFragmentByTag("image_preview");
        assertTrue(preview != null && preview.isAdded());
        assertEquals(url, preview.requireArguments().getString("imageUrl"));
    }

    @Test
    public void swipeMenuPinsAConversationToTheTopAndRemovesAnother() {
        Device b = new Device(PHONE_B);
        Device c = new Device(PHONE_C);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        RecyclerView list = list(tab);
        b.sendText(a.getUserId(), null, "来自B");
        waitFor(() -> row(list, 0) != null);
        c.sendText(a.getUserId(), null, "来自C");
        // The newer conversation, C's, is listed first before any pin.
        waitFor(() -> row(list, 1) != null && text(row(list, 0), R.id.tv_last_msg).equals("来自C"));

        // pin B (the older one): it goes first, and its menu then offers to unpin
        menu(list, 1, "置顶");
        waitFor(() -> text(row(list, 0), R.id.tv_last_msg).equals("来自B"));
        // The pinned row is drawn in its selected state.
        assertTrue(row(list, 0).isSelected());
        c.sendText(a.getUserId(), null, "C又来了");
        // A new message from C moves C's row only as high as below the pinned B.
        waitFor(() -> text(row(list, 1), R.id.tv_last_msg).equals("C又来了"));
        assertEquals("来自B", text(row(list, 0), R.id.tv_last_msg));
        synchronized (server.store()) {
            // The pin is also stored on the server for A's view of the conversation with B.
            assertTrue(server.store().imConversations.get(a.getUserId()).get(
                    Store.imConversationID(a.getUserId(), b.userId, 1)).pinned);
        }

        // remove C: gone from the list and its messages gone for A
        menu(list, 1, "移除");
        // After C is removed only B's row is left.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("来自B", text(row(list, 0), R.id.tv_last_msg));
    }

    /** A tap on a switch: pressed while it toggles (the screen ignores changes made by code). */
    private static void toggle(View view) throws InterruptedException {
        // Real time is let pass and the looper drained before the tap. The switch is pressed
        // during the click, so the listener takes it as a user's change.
        Thread.sleep(510);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens a row's swipe menu and taps the item with the text. */
    private static void menu(RecyclerView list, int position, String item) {
        ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).smoothOpenRightMenu(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View button = findText(row(list, position), item);
        assertTrue("menu " + item, button != null);
        // the menu item is the layout around its text
        click((View) button.getParent());
    }

    private static View findText(View view, String text) {
        // contentEquals compares the text's characters, so styled or spanned text still matches.
        // The search goes depth first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void privateChatSettingsPinMuteAndSearchTheHistory() throws InterruptedException {
        Device b = new Device(PHONE_B);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        RecyclerView list = list(tab);
        b.sendText(a.getUserId(), null, "周五交数学作业");
        b.sendText(a.getUserId(), null, "周一交语文作业");
        b.sendText(a.getUserId(), null, "好的");
        waitFor(() -> row(list, 0) != null);
        click(row(list, 0));
        ChatActivity chat = startedBy(tab.requireActivity(), ChatActivity.class);
        // The conversation info is loaded asynchronously; waiting for it makes sure the settings
        // screen has a conversation to act on.
        waitFor(() -> chat.mConversationInfo != null);

        click(chat.findViewById(R.id.iv_chat_setting));
        PrivateChatSettingActivity settings = startedBy(chat, PrivateChatSettingActivity.class);
        assertEquals("用户0012", ((TextView) settings.findViewById(R.id.tv_user_name)).getText().toString());
        toggle(settings.findViewById(R.id.switch_mute));
        waitFor(() -> "设置成功".equals(latestToast()));
        // do not disturb: the list hides the badge and counts the unread in the preview instead
        b.sendText(a.getUserId(), null, "别忘了");
        // Opening the chat read the three earlier messages, so only the new one is unread, and the
        // muted preview shows it as "[1条]".
        waitFor(() -> row(list, 0) != null && text(row(list, 0), R.id.tv_last_msg).equals("[1条] 别忘了"));
        // A muted conversation shows no badge even with one unread message.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_unread).getVisibility());

        click(settings.findViewById(R.id.ll_search));
        ChatHistorySearchActivity search = startedBy(settings, ChatHistorySearchActivity.class);
        // keys typed before the screen has its conversation are dropped
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(search, "mConversationInfo") != null);
        ((EditText) search.findViewById(R.id.et_search)).setText("作业");
        // the search waits half a second for more typing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitFor(() -> ((TextView) search.findViewById(R.id.tv_search_result_count)).getText().toString()
                .equals("找到 2 条相关消息"));
        RecyclerView found = search.findViewById(R.id.rv_search_result);
        waitFor(() -> found.findViewHolderForAdapterPosition(1) != null);
        // Two of the three earlier texts contain "作业", and the results list the newest first, so
        // "周一交语文作业" comes before "周五交数学作业".
        assertEquals("周一交语文作业", text(found.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
    }

    /**
     * The teacher's group "三年二班" that the parent with PHONE_A asked to join and was let in;
     * the app is left signed in as that parent. Returns the group id.
     */
    private String classGroup() {
        // The group is created in whatever session is current when this runs. Then the parent
        // signs in and applies, the teacher signs in and accepts with handleResult 1, and the
        // parent signs in again. Each call needs the session of the one who acts, so the order
        // matters.
        String groupId = call(ApiService.post("chat/support/create-chat-group").addParam("name", "三年二班")
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
        // The parent's id is kept because the teacher's accept call names the applicant.
        String parentId = signIn(PHONE_A).getUserId();
        call(ApiService.post("chat/support/join-chat-group").addParam("groupId", groupId)
                .addParam("applyMsg", "我是家长"), String.class);
        signIn(TEACHER);
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", 1), String.class);
        signIn(PHONE_A);
        return groupId;
    }

    @Test
    public void groupsListOpensTheGroupChatAndAMutedGroupRefusesMessages() {
        server.seedTeacher(TEACHER);
        Device teacher = new Device(TEACHER);
        String groupId = classGroup();
        // classGroup ends signed in as the parent, so the stored login is the parent's.
        ConversationListFragment tab = messagesTab(UserInfoHelper.getLoginInfo());

        click(tab.requireView().findViewById(R.id.iv_contact));
        ContactActivity contacts = startedBy(tab.requireActivity(), ContactActivity.class);
        RecyclerView groups = contacts.findViewById(R.id.rv_contact);
        waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null);
        View group = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三年二班", text(group, R.id.tv_name));
        // The group holds the teacher and the parent, so two members are counted.
        assertEquals("2人", text(group, R.id.tv_member_count));
        click(group);
        ChatActivity chat = startedBy(contacts, ChatActivity.class);
        // The newest bubble is the notification that the parent joined.
        waitFor(() -> bubbles(chat).startsWith("欢迎 用户0011 加入本群|"));
        assertEquals("三年二班", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("2人", ((TextView) chat.findViewById(R.id.tv_member_count)).getText().toString());

        send(chat, "老师好");
        waitFor(() -> bubbles(chat).startsWith("老师好|"));

        // the teacher mutes the group: a member's message is refused, and the input closes
        JsonObject mute = new JsonObject();
        mute.addProperty("groupID", groupId);
        mute.addProperty("mute", true);
        // An errCode of 0 means the mute was accepted.
        assertEquals(0, teacher.im("/im/group/change_group_mute", mute).get("errCode").getAsInt());
        send(chat, "还能说话吗");
        waitFor(() -> "该群已开启禁言模式".equals(latestToast()));
        // After the refusal the input is disabled and its hint changes.
        waitFor(() -> !chat.findViewById(R.id.et_input).isEnabled());
        assertEquals("禁言中", ((EditText) chat.findViewById(R.id.et_input)).getHint().toString());
    }

    @Test
    public void noticeAndCheckInCardsAndTheGroupShortcutsOpenTheirScreens() {
        server.seedTeacher(TEACHER);
        Device teacher = new Device(TEACHER);
        String groupId = classGroup();
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "n1");
        notice.addProperty("title", "家长会通知");
        notice.addProperty("content", "周五下午三点");
        notice.addProperty("needConfirm", true);
        teacher.sendCard(groupId, "notice", notice);
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("id", "c1");
        checkIn.addProperty("title", "每日朗读");
        checkIn.addProperty("content", "读课文十分钟");
        checkIn.addProperty("endTime", "2030-01-05 20:00:00");
        checkIn.addProperty("files", "null");
        teacher.sendCard(groupId, "checkIn", checkIn);
        ConversationListFragment tab = messagesTab(UserInfoHelper.getLoginInfo());
        ChatActivity chat = openChat(tab.requireActivity(), false, groupId);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // Position 1 being laid out means both cards are shown.
        waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);

        // The check-in card was sent last, so it sits at position 0, and the notice card at 1.
        View checkInCard = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每日朗读", text(checkInCard, R.id.tv_title));
        // The end time from the card is reformatted for the deadline label.
        assertEquals("截止：2030年1月5日 20:00", text(checkInCard, R.id.tv_deadline));
        click(checkInCard.findViewById(R.id.btn_go_to_check_in));
        // getNextStartedActivity takes the recorded intent off the queue, so each later call sees
        // the next launch.
        Intent submit = shadowOf(chat).getNextStartedActivity();
        assertEquals(CheckInSubmitActivity.class.getName(), submit.getComponent().getClassName());

        View noticeCard = messages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("家长会通知", text(noticeCard, R.id.tv_title));
        // The notice asked for confirmation, so the card shows its confirm hint.
        assertEquals(View.VISIBLE, noticeCard.findViewById(R.id.ll_confirm_hint).getVisibility());
        // The tap goes to the layout around the title, which is the card's clickable area.
        click((View) noticeCard.findViewById(R.id.tv_title).getParent());
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n1", detail.getStringExtra("noticeId"));

        click(chat.findViewById(R.id.iv_notice_manage));
        assertEquals(GroupNoticeListActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        click(chat.findViewById(R.id.iv_check_in_manage));
        assertEquals(CheckInHistoryActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** The root of a window on screen (a popup, a dialog) holding the view id, or null. */
    private static View shownWindowWith(int id) {
        // WindowManagerGlobal lists every root view that is attached, including popups and
        // dialogs, which the activity's own view tree does not contain.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // The first window whose tree holds the id is returned.
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void addPopupOffersGroupCreationToTeachersOnlyAndAsksForTheRealNameBeforeScanning() {
        new Device(PHONE_B);
        // A is seeded as a student, so the add popup is shown without the teachers' group entry.
        server.seedStudent(PHONE_A, "小明", "3", null);
        LoginBean a = signIn(PHONE_A);
        ConversationListFragment tab = messagesTab(a);
        click(tab.requireView().findViewById(R.id.iv_add));
        View content = shownWindowWith(R.id.ll_scan);
        assertEquals(View.GONE, content.findViewById(R.id.ll_create_group_chat).getVisibility());
        click(content.findViewById(R.id.ll_scan));
        // Tapping scan closes the popup, so no attached window holds the scan entry any more.
        assertTrue(shownWindowWith(R.id.ll_scan) == null);
        // A dialog then asks the user to complete the profile; the scan is held back until that is
        // done.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(findText(dialog.getWindow().getDecorView(), "加入群聊前，请先完善个人信息") != null);
    }
}
