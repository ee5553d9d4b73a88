package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeConfirmStatisticsActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeDetailActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeListActivity;
import com.torrono.mobile.zjt.module.im.activity.PublishGroupNoticeActivity;
import com.torrono.mobile.zjt.module.im.fragment.ConversationListFragment;
import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;
import com.torrono.mobile.zjt.module.mainpage.fragment.MainPageFragment;
import com.torrono.mobile.zjt.module.mainpage.fragment.NoticeListFragment;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Group notices: a teacher publishes one from the group chat, its card reaches the group and a
 * parent confirms it for the student there or from the notice list; the detail and who
 * confirmed; the teacher page's class notices; and the rules: no confirming after the deadline,
 * only the group's teachers publish.
 */
public class GroupNoticeTest extends StandInTest {
    /**
     * Phone numbers of the two accounts. The detail test expects the publisher's display name to
     * end in the same four digits that TEACHER ends in.
     */
    private static final String PARENT = "13800000031";
    private static final String TEACHER = "13900000031";

    /**
     * Id of the first student seeded by classGroup, the parent's current student. Confirmations
     * made by the parent are expected under this id alone.
     */
    private String mStudentId;
    /**
     * User id the parent's sign-in returns. It builds the "user/notice/id" keys of sentMessages
     * and readMessages and the "user/clientMsgId" key of imLocalEx.
     */
    private String mParentId;

    /**
     * The teacher's group "三年二班", joined by the parent with the students named (the first is the
     * parent's current one). The app is left signed in as the teacher. Returns the group id.
     */
    private String classGroup(String... students) throws JSONException {
        // The teacher account is seeded before any sign-in. Each student is seeded under the
        // parent's phone with grade "3" and a null password, unlike the password login test, which
        // passes one.
        server.seedTeacher(TEACHER);
        JSONArray studentList = new JSONArray();
        for (String name : students) {
            String id = server.seedStudent(PARENT, name, "3", null);
            // The join request carries one object per student, with id, name and relationship "1".
            studentList.put(new JSONObject().put("studentId", id).put("studentName", name).put("relationship", "1"));
            // Only the first id is kept. With students 小明 and 小红, the second pass sees mStudentId
            // already set, so it stays 小明's id.
            mStudentId = mStudentId == null ? id : mStudentId;
        }
        // Creating the group needs the teacher to be signed in. The call returns the new group's
        // id as a String.
        signIn(TEACHER);
        String groupId = call(ApiService.post("chat/support/create-chat-group").addParam("name", "三年二班")
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
        // Switching to the parent both sends the join request as that user and yields the user id
        // that the teacher's handling call names as fromUserId.
        mParentId = signIn(PARENT).getUserId();
        call(ApiService.post("chat/support/join-chat-group").addParam("groupId", groupId)
                .addParam("applyMsg", "我是家长").addParam("studentList", studentList), String.class);
        // The teacher answers the request with handleResult 1. Every test then treats the parent
        // as a member of the group, and the app is left signed in as the teacher.
        signIn(TEACHER);
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", mParentId).addParam("handleResult", 1), String.class);
        return groupId;
    }

    /** A notice the signed-in teacher publishes into the group; returns its id. */
    private static String publish(String groupId, String title, String endTime, boolean needConfirm, String... files) {
        // The group goes in as a one-element JSON array under classId. content is the title plus a
        // fixed suffix, which the detail test reads back. files is sent as null when no urls are
        // given, and endTime may be null for a notice without a deadline. This helper does not
        // sign in, so the caller must already be signed in as a teacher.
        return call(ApiService.post("chat/notice/add").addParam("classId", new JSONArray().put(groupId))
                .addParam("title", title).addParam("content", title + "的内容").addParam("endTime", endTime)
                .addParam("files", files.length == 0 ? null : new JSONArray(java.util.Arrays.asList(files)))
                .addParam("needConfirm", needConfirm).addParam("pinned", false).addParam("type", 1), String.class);
    }

    /**
     * Fetches one notice from the store under the store's lock, so that a confirmations check does
     * not race the server writing it.
     */
    private Store.Notice notice(String id) {
        synchronized (server.store()) {
            return server.store().notices.get(id);
        }
    }

    /**
     * The chat is reached the way a user reaches it. MainActivity is set up, the helper waits
     * until the IM side reports this user logged in, and the messages tab must show its
     * conversation list before ChatActivity.start is called from main. That way startedBy can find
     * the chat as main's next activity. The chat is returned only once its conversation id is
     * known.
     */
    private ChatActivity groupChat(LoginBean login, String groupId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.imLoggedIn(login.getUserId()));
        selectTab(main, "消息");
        fragment(main, ConversationListFragment.class);
        ChatActivity.start(main, false, groupId);
        ChatActivity chat = startedBy(main, ChatActivity.class);
        waitFor(() -> chat.mConversationId != null);
        return chat;
    }

    /**
     * Scans the fragment manager on each poll until an instance of the type with a view exists.
     * The one-element array lets the lambda hand the match out, and if several match, the last one
     * in the list wins.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment each : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(each) && each.getView() != null) {
                    found[0] = each;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A RecyclerView creates its rows only after its adapter has data and lays out. The helper
     * therefore waits for a holder at the position before taking its itemView.
     */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView, so the id must belong to a TextView inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Writes a 40×30 PNG into the app's cache directory under the given name, replacing any file
     * there. The file serves both as a gallery result and as upload bytes.
     */
    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A tap on a box or radio button (they have no click listener of their own). */
    private static void tick(View button) {
        button.performClick();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, so a click's effects land before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherPublishesANoticeWithAPictureAndDeadlineFromTheChatAndItsCardReachesTheGroup() throws Exception {
        String groupId = classGroup("小明");
        ChatActivity chat = groupChat(signIn(TEACHER), groupId);
        // The create-notice button in the group chat opens the publish screen, which startedBy
        // picks up from the chat.
        click(chat.findViewById(R.id.btn_create_notice));
        PublishGroupNoticeActivity publish = startedBy(chat, PublishGroupNoticeActivity.class);
        // the chat's group comes ticked
        View group = row(publish.findViewById(R.id.rv_group_list), 0);
        assertEquals("三年二班", text(group, R.id.tv_name));
        assertTrue(((CheckBox) group.findViewById(R.id.cb_select)).isChecked());

        ((EditText) publish.findViewById(R.id.edt_title)).setText("家长会通知");
        ((EditText) publish.findViewById(R.id.et_content)).setText("周五下午三点开家长会");
        // Ticks "needs confirmation", which is why the stored notice has needConfirm set.
        tick(publish.findViewById(R.id.cb_need_confirm));
        // Read permission is granted beforehand, so that the upload tap goes straight to the
        // ACTION_PICK intent checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(publish.findViewById(R.id.ll_upload_image));
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the pick request with a file Uri for a generated picture. The screen then lists
        // one selected image.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("seats.png"))));
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.rv_selected_images)).getAdapter().getItemCount());

        click(publish.findViewById(R.id.fl_confirm_deadline_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is shown as 01 in the deadline label.
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker only appears after the date is confirmed. Idling first makes it the
        // latest dialog.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(20, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The label joins the date and time as yyyy/MM/dd HH:mm.
        assertEquals("2030/01/05 20:30", text(publish, R.id.tv_confirm_deadline_date));

        click(publish.findViewById(R.id.btn_publish));
        waitFor(() -> "发布成功".equals(latestToast()));
        // After a successful publish the screen finishes itself.
        assertTrue(publish.isFinishing());
        Store.Notice notice;
        synchronized (server.store()) {
            // The store holds only this notice, so the first value is it.
            notice = server.store().notices.values().iterator().next();
            // counted unread for the other members' home badge, not for the teacher
            assertTrue(server.store().sentMessages.contains(mParentId + "/notice/" + notice.id));
            assertTrue(server.store().sentMessages.contains(mStudentId + "/notice/" + notice.id));
        }
        assertEquals(List.of(groupId), notice.groupIds);
        // The deadline shown with slashes is stored with dashes and zero seconds, in the same form
        // the publish helper sends.
        assertEquals("2030-01-05 20:30:00", notice.endTime);
        assertTrue(notice.needConfirm);
        assertEquals(1, notice.files.size());
        assertTrue(server.store().fileAt(notice.files.get(0)) != null);

        // the card is in the group's chat, the teacher's own chat included
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // The card is expected as the first row. The condition checks that the row has a title
        // view first, because the first holder may not be a notice card yet.
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title) != null
                && "家长会通知".equals(text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title)));
        JsonObject card;
        synchronized (server.store()) {
            // Looks up the group's IM conversation log in the store. The last message sent there
            // is the card.
            List<JsonObject> sent = server.store().imMessages.get(Store.imConversationID(null, groupId, 3));
            card = sent.get(sent.size() - 1);
        }
        // The card is a custom element tagged "notice", and its data JSON carries the notice's id.
        assertEquals("notice", card.getAsJsonObject("customElem").get("extension").getAsString());
        assertTrue(card.getAsJsonObject("customElem").get("data").getAsString().contains("\"id\":\"" + notice.id + "\""));
    }

    @Test
    public void parentConfirmsOnTheCardInTheChatAndSeesWhoConfirmed() throws Exception {
        // Two students make a class of two, so one confirmation gives half.
        String groupId = classGroup("小明", "小红");
        // Published by the teacher, whom classGroup left signed in, with a future deadline so that
        // confirming is allowed.
        String noticeId = publish(groupId, "春游通知", "2030-01-05 20:00:00", true);
        ChatActivity chat = groupChat(signIn(PARENT), groupId);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm) != null);
        View card = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("春游通知", text(card, R.id.tv_title));
        // Before confirming, the card shows the confirm hint.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_confirm_hint).getVisibility());

        // Confirming from the card records it for the parent's current student only, not for 小红.
        click(card.findViewById(R.id.tv_confirm));
        waitFor(() -> "已确认".equals(latestToast()));
        // for the parent's current student only; the card says so
        assertEquals(List.of(mStudentId), List.copyOf(notice(noticeId).confirmations.keySet()));
        // The card swaps the hint for the already-confirmed block once the confirmation is back.
        waitFor(() -> messages.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_already_confirm).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_confirm_hint).getVisibility());

        click(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm_statistics));
        GroupNoticeConfirmStatisticsActivity statistics = startedBy(chat, GroupNoticeConfirmStatisticsActivity.class);
        // Trace: 1 of 2 students confirmed gives 50%. The two counts below are 1 and 1.
        waitFor(() -> "确认率：50%".equals(text(statistics, R.id.tv_confirm_rate)));
        assertEquals("1", text(statistics, R.id.tv_confirmed_count));
        assertEquals("1", text(statistics, R.id.tv_unconfirmed_count));
    }

    @Test
    public void confirmationStatisticsSplitTheStudentsByTheFilter() throws Exception {
        String groupId = classGroup("小明", "小红");
        // No deadline is given, so confirming is never refused for time.
        String noticeId = publish(groupId, "春游通知", null, true);
        signIn(PARENT);
        // The parent confirms through the API for 小明 only. The teacher then opens the statistics
        // screen.
        call(ApiService.post("chat/notice/add-record").addParam("noticeId", noticeId).addParam("studentId", mStudentId),
                Object.class);
        signIn(TEACHER);
        // A bare host activity is enough to call the screen's start method and catch the started
        // activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupNoticeConfirmStatisticsActivity.start(host, noticeId);
        GroupNoticeConfirmStatisticsActivity statistics = startedBy(host, GroupNoticeConfirmStatisticsActivity.class);
        waitFor(() -> "春游通知".equals(text(statistics, R.id.tv_notice_title)));
        // The header counts come from the same split: 小红 unconfirmed, 小明 confirmed.
        assertEquals("未确认 (1)", text(statistics, R.id.tv_unconfirmed_header));
        assertEquals("已确认 (1)", text(statistics, R.id.tv_confirmed_header));

        // unconfirmed first
        View unconfirmed = statistics.findViewById(R.id.ll_unconfirmed_container);
        View confirmed = statistics.findViewById(R.id.ll_confirmed_container);
        // The default filter shows only the unconfirmed list.
        assertEquals(View.VISIBLE, unconfirmed.getVisibility());
        assertEquals(View.GONE, confirmed.getVisibility());
        View red = row(statistics.findViewById(R.id.rv_unconfirmed_list), 0);
        assertEquals("小红", text(red, R.id.tv_name));
        assertEquals("未确认", text(red, R.id.tv_status));

        // Each filter radio button switches which container is shown: confirmed only, or both for
        // "all".
        tick(statistics.findViewById(R.id.rb_confirmed));
        assertEquals(View.GONE, unconfirmed.getVisibility());
        assertEquals(View.VISIBLE, confirmed.getVisibility());
        View ming = row(statistics.findViewById(R.id.rv_confirmed_list), 0);
        assertEquals("小明", text(ming, R.id.tv_name));
        assertEquals("已确认", text(ming, R.id.tv_status));

        tick(statistics.findViewById(R.id.rb_all));
        assertEquals(View.VISIBLE, unconfirmed.getVisibility());
        assertEquals(View.VISIBLE, confirmed.getVisibility());
    }

    @Test
    public void homeNoticeListConfirmsWithATapAndOpensWhatNeedsNoConfirming() throws Exception {
        String groupId = classGroup("小明");
        // Published in this order, so the confirm-needing notice is the newest and is listed
        // first.
        String plain = publish(groupId, "放假通知", null, false);
        String toConfirm = publish(groupId, "春游通知", "2030-01-05 20:00:00", true);
        signIn(PARENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageFragment home = (MainPageFragment) fragment(main, MainPageFragment.class);
        // The home badge dot shows because the parent has unread notices.
        waitFor(() -> home.requireView().findViewById(R.id.v_notice_dot).getVisibility() == View.VISIBLE);

        click(home.requireView().findViewById(R.id.iv_notice_icon));
        GroupNoticeListActivity list = startedBy(main, GroupNoticeListActivity.class);
        // Parents get no create button on the notice list.
        assertEquals(View.GONE, list.findViewById(R.id.ib_create).getVisibility());
        RecyclerView notices = list.findViewById(R.id.recyclerView);
        // newest first, from all the parent's groups
        View spring = row(notices, 0);
        assertEquals("春游通知", text(spring, R.id.tv_title));
        assertEquals("未确认", text(spring, R.id.tv_confirm_state));
        assertEquals("截止：2030-01-05 20:00:00", text(spring, R.id.tv_deadline));
        assertEquals("确认收到", text(spring, R.id.tv_action));
        assertEquals(View.VISIBLE, spring.findViewById(R.id.v_unread).getVisibility());

        // Tapping a row that still needs confirming confirms it instead of opening it.
        click(spring);
        waitFor(() -> "已确认".equals(latestToast()));
        assertTrue(notice(toConfirm).confirmations.containsKey(mStudentId));
        // After confirming, the row's action turns into "view details", the state reads confirmed
        // and the unread dot is gone.
        waitFor(() -> "查看详情".equals(text(row(notices, 0), R.id.tv_action)));
        assertEquals("已确认", text(row(notices, 0), R.id.tv_confirm_state));
        assertEquals(View.GONE, row(notices, 0).findViewById(R.id.v_unread).getVisibility());
        // a confirmed notice, and one that needs none, open instead
        click(row(notices, 0));
        // A confirmed row now opens the detail screen.
        startedBy(list, GroupNoticeDetailActivity.class);
        // Row 1 is the notice without confirmation, which opens directly.
        click(row(notices, 1));
        GroupNoticeDetailActivity detail = startedBy(list, GroupNoticeDetailActivity.class);
        waitFor(() -> "放假通知".equals(text(detail, R.id.tv_title)));
        // both are read now: confirming marks a notice read, and so does opening it
        waitFor(() -> {
            // Read marks are keyed as parent id, "notice" and notice id.
            synchronized (server.store()) {
                return server.store().readMessages.contains(mParentId + "/notice/" + plain)
                        && server.store().readMessages.contains(mParentId + "/notice/" + toConfirm);
            }
        });
    }

    @Test
    public void confirmingInTheChatsNoticeListMarksTheCardInTheChat() throws Exception {
        String groupId = classGroup("小明");
        publish(groupId, "春游通知", null, true);
        ChatActivity chat = groupChat(signIn(PARENT), groupId);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_confirm_hint) != null);
        // The card's client message id keys the device-side extension the chat writes for that
        // message.
        String clientMsgId = ((com.torrono.mobile.zjt.module.im.adapter.MessageAdapter) messages.getAdapter())
                .getMessages().get(0).getClientMsgID();

        // The notice-management icon opens the group's notice list on top of the chat.
        click(chat.findViewById(R.id.iv_notice_manage));
        GroupNoticeListActivity list = startedBy(chat, GroupNoticeListActivity.class);
        // Tapping the unconfirmed row confirms it from the list.
        click(row(list.findViewById(R.id.recyclerView), 0));
        waitFor(() -> "查看详情".equals(text(row(list.findViewById(R.id.recyclerView), 0), R.id.tv_action)));
        // the card behind says so, and keeps it on the device
        waitFor(() -> messages.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_already_confirm).getVisibility() == View.VISIBLE);
        waitFor(() -> {
            synchronized (server.store()) {
                // The chat stores a local extension JSON on the card's message, so the confirmed
                // state is kept on the device.
                return "{\"noticeConfirmed\":true}".equals(server.store().imLocalEx.get(mParentId + "/" + clientMsgId));
            }
        });
    }

    @Test
    public void noticeDetailShowsTheConfirmCountDeadlineAndPictures() throws Exception {
        String groupId = classGroup("小明", "小红");
        String[] urls = new String[2];
        synchronized (server.store()) {
            for (int i = 0; i < 2; i++) {
                // The pictures are put straight into the store, with the bytes of generated PNGs.
                // Their urls are then passed to publish as the notice's files.
                urls[i] = server.store().addFile("p" + i + ".png", "question", "image/png",
                        java.nio.file.Files.readAllBytes(picture("p" + i + ".png").toPath()), server.imApiUrl()).url;
            }
        }
        publish(groupId, "春游通知", "2030-01-05 20:00:00", true, urls);
        // the teacher opens it from the group's notice list in the chat
        ChatActivity chat = groupChat(signIn(TEACHER), groupId);
        click(chat.findViewById(R.id.iv_notice_manage));
        GroupNoticeListActivity list = startedBy(chat, GroupNoticeListActivity.class);
        // For the teacher, the list does show the create button.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ib_create).getVisibility());
        View row = row(list.findViewById(R.id.recyclerView), 0);
        // teachers never confirm: the tap opens the notice
        assertEquals("查看详情", text(row, R.id.tv_action));
        click(row);
        GroupNoticeDetailActivity detail = startedBy(list, GroupNoticeDetailActivity.class);
        waitFor(() -> "春游通知".equals(text(detail, R.id.tv_title)));
        assertEquals("春游通知的内容", text(detail, R.id.tv_content));
        // The time line starts with the publisher's name and "today", since the notice was
        // published during the test.
        assertTrue(text(detail, R.id.tv_time).startsWith("用户0031 · 今天 "));
        // None of the group's two students has confirmed, giving 0/2.
        assertEquals("确认状态：0/2 已确认", text(detail, R.id.tv_confirm_count));
        assertEquals("截止：2030-01-05 20:00:00", text(detail, R.id.tv_confirm_deadline));
        RecyclerView pictures = detail.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(2, pictures.getAdapter().getItemCount());

        click(detail.findViewById(R.id.tv_statistics));
        // Only checks which activity the statistics link starts, without driving it.
        assertEquals(GroupNoticeConfirmStatisticsActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherPageClassNoticesListThePublishedNoticesByType() throws Exception {
        String groupId = classGroup("小明");
        // Still signed in as the teacher from classGroup, whose page lists what that teacher
        // published.
        publish(groupId, "春游通知", null, false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherNoticesActivity.start(host);
        TeacherNoticesActivity notices = startedBy(host, TeacherNoticesActivity.class);
        // the first page is every type
        View[] page = new View[1];
        waitFor(() -> {
            // The page holds several NoticeListFragment instances, one per type. The one with type
            // argument 0 lists every type.
            for (Fragment each : notices.getSupportFragmentManager().getFragments()) {
                if (each instanceof NoticeListFragment && each.getView() != null
                        && each.requireArguments().getInt("type") == 0) {
                    page[0] = each.getView();
                }
            }
            return page[0] != null;
        });
        View row = row(page[0].findViewById(R.id.rv_notices), 0);
        assertEquals("春游通知", text(row, R.id.tv_title));
        // With a notice present, the empty label stays hidden.
        assertEquals(View.GONE, page[0].findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aNoticeIsNotConfirmedAfterItsDeadline() throws Exception {
        String groupId = classGroup("小明");
        // The deadline is already past when the test runs.
        String noticeId = publish(groupId, "报名通知", "2020-01-05 20:00:00", true);
        LoginBean parent = signIn(PARENT);
        // the card still offers it: the server refuses
        ChatActivity chat = groupChat(parent, groupId);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm) != null);
        click(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm));
        // The server refuses with the deadline-passed toast, and nothing is recorded.
        waitFor(() -> "已超过确认截止时间".equals(latestToast()));
        assertTrue(notice(noticeId).confirmations.isEmpty());

        // the list shows it expired and a tap opens it instead
        click(chat.findViewById(R.id.iv_notice_manage));
        GroupNoticeListActivity list = startedBy(chat, GroupNoticeListActivity.class);
        View row = row(list.findViewById(R.id.recyclerView), 0);
        // In the list, the expired notice's deadline reads "expired" and its action is "view
        // details".
        assertEquals("已过期", text(row, R.id.tv_deadline));
        assertEquals("查看详情", text(row, R.id.tv_action));
        click(row);
        GroupNoticeDetailActivity detail = startedBy(list, GroupNoticeDetailActivity.class);
        // The detail screen shows the same expired label in place of the deadline.
        waitFor(() -> "已过期".equals(text(detail, R.id.tv_confirm_deadline)));
        assertTrue(notice(noticeId).confirmations.isEmpty());
    }

    @Test
    public void onlyTheGroupsTeachersPublish() throws Exception {
        String groupId = classGroup("小明");
        // the parent's account turns teacher too; in the group it stays a parent
        server.seedTeacher(PARENT);
        // With the account now seeded as a teacher, the chat still offers the create button.
        ChatActivity chat = groupChat(signIn(PARENT), groupId);
        click(chat.findViewById(R.id.btn_create_notice));
        PublishGroupNoticeActivity publish = startedBy(chat, PublishGroupNoticeActivity.class);
        // Waits for the group row, so the publish screen has its group ticked before publishing.
        row(publish.findViewById(R.id.rv_group_list), 0);
        ((EditText) publish.findViewById(R.id.edt_title)).setText("家长会通知");
        ((EditText) publish.findViewById(R.id.et_content)).setText("周五下午三点");
        click(publish.findViewById(R.id.btn_publish));
        // The server's refusal comes back as a toast with its status code prefixed.
        waitFor(() -> "400 只有老师可以发布通知".equals(latestToast()));
        // A refused publish leaves the screen open, and the store stays without notices.
        assertTrue(!publish.isFinishing());
        synchronized (server.store()) {
            assertTrue(server.store().notices.isEmpty());
        }
    }
}
