package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.activity.EditGroupNotificationActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupManageActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberDetailActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberListActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberManageActivity;
import com.torrono.mobile.zjt.module.im.activity.StudentParentActivity;
import com.torrono.mobile.zjt.module.im.activity.TeacherListActivity;
import com.torrono.mobile.zjt.module.im.util.Common;
import com.torrono.mobile.zjt.module.im.widget.LetterIndexBar;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The group settings reached from a group chat, the member screens and the member detail: what
 * the owner, and only the owner or an admin, may change (profile, notice, mute, private chat,
 * nicknames, removal), what every member may (pin, do not disturb, clear, leave), and the member
 * lists with their parents and students.
 */
public class GroupManageTest extends StandInTest {
    /**
     * The parent who joins in classGroup with both students; later tests act as this user whenever
     * they need an ordinary member.
     */
    private static final String PARENT = "13800000041";
    /**
     * The second parent, used only by otherParentAsks; whether it ends up a member or a pending
     * applicant depends on the accept flag.
     */
    private static final String OTHER_PARENT = "13800000032";
    /**
     * Group owner. The labels asserted later, "用户0031" and "139****031", are checked against this
     * number's digits.
     */
    private static final String TEACHER = "13900000031";

    /**
     * User id of PARENT. classGroup sets it, and tests use it to look up that member or
     * conversation in the store.
     */
    private String parentId;

    /**
     * The teacher's group "三年二班", which the parent joined with the students 小明 and 王芳 and
     * the teacher let in; the app is left signed in as the teacher. Returns the group id.
     */
    private String classGroup() throws Exception {
        server.seedTeacher(TEACHER);
        // Both students are seeded under PARENT, so that one parent later appears with two
        // children in every list that is checked.
        String xiaoMing = server.seedStudent(PARENT, "小明", "3", null);
        String wangFang = server.seedStudent(PARENT, "王芳", "3", null);
        signIn(TEACHER);
        // Created while signed in as the teacher, which makes the teacher the owner. The school
        // name passed here is later expected to survive inside the group's ex field and on the
        // group card.
        String groupId = call(ApiService.post("chat/support/create-chat-group").addParam("name", "三年二班")
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
        // The join request must come from the parent, so identity switches here and back to the
        // teacher again before approval.
        parentId = signIn(PARENT).getUserId();
        JSONArray students = new JSONArray()
                .put(new JSONObject().put("relationship", "2").put("studentName", "小明").put("studentId", xiaoMing))
                .put(new JSONObject().put("relationship", "2").put("studentName", "王芳").put("studentId", wangFang));
        // The join names both students, which is where the student count of 2 and the "小明、王芳"
        // labels come from.
        call(ApiService.post("chat/support/join-chat-group").addJsonObject(new JSONObject().put("groupId", groupId)
                .put("applyMsg", "我是小明和王芳的妈妈").put("studentList", students)), String.class);
        signIn(TEACHER);
        // handleResult 1 is the approval; otherParentAsks sends the same call only when accept is
        // true.
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", 1), String.class);
        return groupId;
    }

    /** A second parent's request to join, let in by the teacher when accept; leaves the teacher signed in. */
    private String otherParentAsks(String groupId, boolean accept) {
        // With accept false the request stays pending. The first test relies on this for its
        // approval badge of "1", while the parent count stays at 1.
        String otherId = signIn(OTHER_PARENT).getUserId();
        call(ApiService.post("chat/support/join-chat-group").addParam("groupId", groupId)
                .addParam("applyMsg", "我是家长"), String.class);
        signIn(TEACHER);
        if (accept) {
            call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                    .addParam("fromUserId", otherId).addParam("handleResult", 1), String.class);
        }
        return otherId;
    }

    /** The group chat opened from the app's main screen by the signed-in user, once its role is known. */
    private ChatActivity chat(String groupId, boolean admin) {
        // The user id is read before the main screen starts, so the IM login wait below is for the
        // account that is signed in now.
        String me = UserInfoHelper.getLoginInfo().getUserId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.imLoggedIn(me));
        ChatActivity.start(main, false, groupId);
        ChatActivity chat = startedBy(main, ChatActivity.class);
        // Waits until the chat has resolved its conversation and its role flag matches the
        // expected admin value, so tests open settings for the intended role.
        waitFor(() -> chat.mConversationId != null && chat.mIsAdminOrCreator == admin);
        return chat;
    }

    /** The chat's settings button, and the group settings it opens, loaded. */
    private GroupManageActivity settings(ChatActivity chat) {
        click(chat.findViewById(R.id.iv_chat_setting));
        GroupManageActivity settings = startedBy(chat, GroupManageActivity.class);
        // Group name and student count both fill in from server replies. Waiting on them means the
        // screen has loaded the group before any assertion is made.
        waitFor(() -> text(settings, R.id.tv_group_name).length() > 0 && text(settings, R.id.tv_student_count).length() > 0);
        return settings;
    }

    /**
     * Shorthand for a TextView's text, looked up on a whole screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup within one row or included layout instead of a screen.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Returns null while the adapter position has no bound holder yet. Callers poll it with
        // waitFor instead of assuming the list has laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the right-hand button of the confirm dialog on screen. */
    private static void confirm() {
        // Fails at the assert if no dialog is showing, so a tap that was expected to ask for
        // confirmation but did not is caught here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.btn_right));
    }

    /** A tap on a switch: pressed while it toggles (the screen ignores changes made by code). */
    private static void toggle(View view) throws InterruptedException {
        // Waits a little over half a second, then drains the main looper before the tap.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is pressed only for the duration of the click, so the change counts as a user
        // action and not one made by code.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Runs the work the switch's listener posted, so the request it triggers is under way
        // before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Store.ImGroup group(String groupId) {
        // Reads the store under its own monitor, the same lock the conversation check in
        // memberPins takes, so it does not race the server threads writing to it.
        synchronized (server.store()) {
            return server.store().imGroups.get(groupId);
        }
    }

    @Test
    public void ownerSeesTheGroupItsMembersAndThePendingRequestInTheChatSettings() throws Exception {
        String groupId = classGroup();
        // One parent left pending, so the approval row shows a count of 1 while the parent count
        // still reads 1.
        otherParentAsks(groupId, false);
        GroupManageActivity settings = settings(chat(groupId, true));

        // The owner's settings title. A plain member sees "群设置" instead, as memberPins checks.
        assertEquals("群管理操作", text(settings, R.id.tv_title_group_setting));
        assertEquals("三年二班", text(settings, R.id.tv_group_name));
        assertEquals("群号：" + groupId, text(settings, R.id.tv_group_number));
        assertEquals("1位老师 >", text(settings, R.id.tv_teacher_count));
        assertEquals("1位家长 >", text(settings, R.id.tv_parent_count));
        assertEquals("2位学生 >", text(settings, R.id.tv_student_count));
        RecyclerView students = settings.findViewById(R.id.rv_student);
        // The student grid is filled asynchronously; waiting for position 1 means both students
        // are bound before rows 0 and 1 are read.
        waitFor(() -> row(students, 1) != null);
        assertEquals("小明", text(row(students, 0), R.id.tv_name));
        assertEquals("王芳", text(row(students, 1), R.id.tv_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cl_group_entry_approval).getVisibility());
        // The badge shows only after the pending count arrives, so it is polled instead of
        // asserted at once.
        waitFor(() -> settings.findViewById(R.id.tv_badge_application_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(settings, R.id.tv_badge_application_count));
        // the owner dismisses the group instead of leaving it
        waitFor(() -> settings.findViewById(R.id.tv_dismiss_group).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.tv_exit_group).getVisibility());
    }

    @Test
    public void ownerRenamesTheGroupSetsItsNoticeAndMutesIt() throws Exception {
        String groupId = classGroup();
        ChatActivity chat = chat(groupId, true);
        GroupManageActivity settings = settings(chat);

        click(settings.findViewById(R.id.ll_row_group_name));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_group_name)).setText("三年二班家长群");
        click(rename.findViewById(R.id.btn_confirm));
        // The header name updates only after the server accepts. The row value and the stored
        // groupName are then checked against the same new name.
        waitFor(() -> text(settings, R.id.tv_group_name).equals("三年二班家长群"));
        assertEquals("三年二班家长群", text(settings, R.id.tv_row_group_name_value));
        assertEquals("三年二班家长群", group(groupId).groupName);

        // the group has no notice yet
        assertEquals("暂无群公告", text(settings, R.id.tv_row_group_notice_content));
        click(settings.findViewById(R.id.ll_row_group_notice));
        EditGroupNotificationActivity notice = startedBy(settings, EditGroupNotificationActivity.class);
        // The counter shows typed characters against a limit of 500. The notice typed next is 8
        // characters, so it reads "8/500".
        assertEquals("0/500", text(notice, R.id.tv_count));
        ((EditText) notice.findViewById(R.id.et_content)).setText("周五下午开家长会");
        assertEquals("8/500", text(notice, R.id.tv_count));
        click(notice.findViewById(R.id.tv_save));
        // saved, it closes 300 ms later
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so the 300 ms delayed close
            // runs after about three polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return notice.isFinishing();
        });
        // Once the notice screen closes, the settings row picks up the new notice, which must also
        // be in the store.
        waitFor(() -> text(settings, R.id.tv_row_group_notice_content).equals("周五下午开家长会"));
        assertEquals("周五下午开家长会", group(groupId).notification);

        toggle(settings.findViewById(R.id.switch_mute));
        // The test expects the stored group status to become 3 after muting; the next step checks
        // the separate private chat flag.
        waitFor(() -> group(groupId).status == 3);
        toggle(settings.findViewById(R.id.switch_allow_private_chat));
        // The flag is stored as JSON text inside the group's ex field, so the check is a substring
        // match on the serialized form.
        waitFor(() -> group(groupId).ex.contains("\"allowParentPrivateChat\":true"));
        // The school name written into ex when the group was created must still be there, so
        // setting the flag keeps the rest of ex.
        assertTrue(group(groupId).ex.contains("实验小学"));
    }

    @Test
    public void avatarPickedFromTheGalleryIsCutSquareAndBecomesTheGroupFace() throws Exception {
        String groupId = classGroup();
        GroupManageActivity settings = settings(chat(groupId, true));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        // A 400 by 300 picture is deliberately not square, so a square face on the server shows
        // that the app cut it.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted first, so tapping the avatar goes straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(settings.findViewById(R.id.iv_group_avatar));
        // The picker is launched for a result; its intent must be a pick action, and the result is
        // handed back below as if a picture had been chosen.
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> group(groupId).faceURL != null);
        // Downloads the face from the URL the server stored and decodes it with ImageIO on the
        // test JVM, so only the dimensions need checking.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(group(groupId).faceURL).build()).execute()) {
            java.awt.image.BufferedImage face = ImageIO.read(new ByteArrayInputStream(response.body().bytes()));
            assertEquals(face.getWidth(), face.getHeight());
        }
        // The success toast can come after the store is updated, so it is polled separately.
        waitFor(() -> "修改成功".equals(latestToast()));
    }

    @Test
    public void memberPinsTheGroupAndTurnsOffItsNotifications() throws Exception {
        String groupId = classGroup();
        signIn(PARENT);
        // Signed in as the parent, the chat must report a non-admin role before settings open.
        GroupManageActivity settings = settings(chat(groupId, false));
        assertEquals("群设置", text(settings, R.id.tv_title_group_setting));

        toggle(settings.findViewById(R.id.switch_pin));
        waitFor(() -> "设置成功".equals(latestToast()));
        toggle(settings.findViewById(R.id.switch_do_not_disturb));
        // The conversation id is built with the store's own helper, so the lookup matches the key
        // the server uses for this user's group conversation.
        String conversationId = Store.imConversationID(parentId, groupId, 3);
        waitFor(() -> {
            synchronized (server.store()) {
                Store.ImConversation conversation = server.store().imConversations.get(parentId).get(conversationId);
                // Pin and do-not-disturb are separate requests. Both are awaited in one poll, with
                // recvMsgOpt expected to become 2.
                return conversation.pinned && conversation.recvMsgOpt == 2;
            }
        });
    }

    @Test
    public void memberClearsTheHistoryAndLeavesTheGroup() throws Exception {
        String groupId = classGroup();
        signIn(PARENT);
        ChatActivity chat = chat(groupId, false);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // Waits for at least one message first, so the later count of zero shows that clearing
        // removed something.
        waitFor(() -> messages.getAdapter().getItemCount() > 0);
        GroupManageActivity settings = settings(chat);

        click(settings.findViewById(R.id.tv_clear_history));
        // Clearing asks for confirmation, and only the dialog's right-hand button sends it.
        confirm();
        waitFor(() -> "聊天记录已清空".equals(latestToast()));
        waitFor(() -> messages.getAdapter().getItemCount() == 0);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_exit_group).getVisibility());
        click(settings.findViewById(R.id.tv_exit_group));
        confirm();
        waitFor(() -> "已退出群聊".equals(latestToast()));
        // Leaving closes both the settings and the chat under it, and the server drops the parent
        // from the member map.
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
        assertFalse(group(groupId).members.containsKey(parentId));
    }

    @Test
    public void ownerCannotLeaveButDismissesTheGroup() throws Exception {
        String groupId = classGroup();
        ChatActivity chat = chat(groupId, true);
        // before the chat knows the owner's role its settings offer to leave: the server refuses
        GroupManageActivity.start(chat, false, chat.mConversationId, groupId);
        GroupManageActivity early = startedBy(chat, GroupManageActivity.class);
        click(early.findViewById(R.id.tv_exit_group));
        confirm();
        waitFor(() -> "群主不能退出群聊".equals(latestToast()));
        // The server refuses the owner's exit, and the screen stays open after the refusal toast.
        assertFalse(early.isFinishing());

        GroupManageActivity settings = settings(chat);
        // Settings opened the normal way know the owner's role, so the dismiss action appears
        // after loading.
        waitFor(() -> settings.findViewById(R.id.tv_dismiss_group).getVisibility() == View.VISIBLE);
        click(settings.findViewById(R.id.tv_dismiss_group));
        confirm();
        waitFor(() -> "群聊已解散".equals(latestToast()));
        assertTrue(settings.isFinishing());
        assertTrue(chat.isFinishing());
        // The test expects a dismissed group to have stored status 2.
        assertEquals(2, group(groupId).status);
    }

    @Test
    public void teacherListMarksTheOwnerAndTheMemberListsGoByPinyin() throws Exception {
        String groupId = classGroup();
        signIn(PARENT);
        GroupManageActivity settings = settings(chat(groupId, false));

        click(settings.findViewById(R.id.tv_teacher_count));
        TeacherListActivity teachers = startedBy(settings, TeacherListActivity.class);
        RecyclerView teacherRows = teachers.findViewById(R.id.rv_teacher_list);
        // The owner tag is waited for together with the row, since the tag depends on the loaded
        // role data.
        waitFor(() -> row(teacherRows, 0) != null
                && row(teacherRows, 0).findViewById(R.id.tv_tag_owner).getVisibility() == View.VISIBLE);
        // The teacher has no nickname, so the displayed name is the generated default label.
        assertEquals("用户0031", text(row(teacherRows, 0), R.id.tv_name));

        click(settings.findViewById(R.id.tv_student_count));
        GroupMemberListActivity students = startedBy(settings, GroupMemberListActivity.class);
        waitFor(() -> text(students, R.id.tv_member_count).equals("2位学生"));
        RecyclerView studentRows = students.findViewById(R.id.recyclerView);
        waitFor(() -> row(studentRows, 1) != null);
        // 王芳 (wangfang) before 小明 (xiaoming), each under its letter, with the parent
        assertEquals("王芳", text(row(studentRows, 0), R.id.tv_name));
        assertEquals("W", text(row(studentRows, 0), R.id.tv_index_letter));
        assertEquals("小明", text(row(studentRows, 1), R.id.tv_name));
        assertEquals("X", text(row(studentRows, 1), R.id.tv_index_letter));
        assertEquals("家长：用户0041", text(row(studentRows, 1), R.id.tv_parent_student));
        // the letter bar holds W and X, centred: a finger on its lower half shows X
        LetterIndexBar bar = students.findViewById(R.id.letter_index_bar);
        // The bar is drawn once onto an off-screen bitmap of its own size before any touch is
        // sent, so it is in the state it would be on screen.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Takes each letter slot as 24 dp high, with the two slots centred. For a bar 1000 px high
        // at density 1, y is 500 + 12 = 512, inside the lower slot, which holds X.
        float y = bar.getHeight() / 2f + Common.dp2px(24) / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        assertEquals(View.VISIBLE, students.findViewById(R.id.tv_overlay_letter).getVisibility());
        assertEquals("X", text(students, R.id.tv_overlay_letter));
        // Lifting the finger must hide the overlay letter again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(View.GONE, students.findViewById(R.id.tv_overlay_letter).getVisibility());

        click(settings.findViewById(R.id.tv_parent_count));
        GroupMemberListActivity parents = startedBy(settings, GroupMemberListActivity.class);
        waitFor(() -> text(parents, R.id.tv_member_count).equals("1位家长"));
        RecyclerView parentRows = parents.findViewById(R.id.recyclerView);
        waitFor(() -> row(parentRows, 0) != null);
        // One parent row lists both of that parent's students, joined in a single label.
        assertEquals("学生：小明、王芳", text(row(parentRows, 0), R.id.tv_parent_student));
    }

    @Test
    public void groupCardAndStudentGridLeadToTheParentsAndTheirDetail() throws Exception {
        String groupId = classGroup();
        GroupManageActivity settings = settings(chat(groupId, true));

        click(settings.findViewById(R.id.ll_group_info));
        GroupMemberManageActivity card = startedBy(settings, GroupMemberManageActivity.class);
        // The card counts parents together with the students they cover, here 2 students and 1
        // parent, and fills in asynchronously.
        waitFor(() -> text(card, R.id.tv_parent_count).equals("2名学生的1位家长 >"));
        assertEquals("1人", text(card, R.id.tv_teacher_count));
        waitFor(() -> text(card, R.id.tv_school).equals("归属：实验小学"));
        RecyclerView cardParents = card.findViewById(R.id.rv_parent);
        waitFor(() -> row(cardParents, 0) != null);
        assertEquals("用户0041", text(row(cardParents, 0), R.id.tv_name));
        click(card.findViewById(R.id.tv_parent_count));
        Intent all = shadowOf(card).getNextStartedActivity();
        assertEquals(GroupMemberListActivity.class.getName(), all.getComponent().getClassName());
        // The card's parent count opens the member list with type 3. Only the extra is checked, so
        // the list itself is not started here.
        assertEquals(3, all.getIntExtra("type", 0));

        RecyclerView students = settings.findViewById(R.id.rv_student);
        waitFor(() -> row(students, 0) != null);
        click(row(students, 0));
        // Tapping a student in the settings grid opens that student's parents; grid position 0 is
        // 小明.
        StudentParentActivity student = startedBy(settings, StudentParentActivity.class);
        assertEquals("小明", text(student, R.id.tv_student_name));
        RecyclerView parents = student.findViewById(R.id.rv_parent_list);
        waitFor(() -> row(parents, 0) != null);
        assertEquals("用户0041", text(row(parents, 0), R.id.tv_name));
        click(row(parents, 0));
        GroupMemberDetailActivity detail = startedBy(student, GroupMemberDetailActivity.class);
        // The parent detail shows all of that parent's students, not only the student it was
        // reached from.
        waitFor(() -> text(detail.findViewById(R.id.item_student), R.id.tv_value).equals("小明、王芳"));
    }

    @Test
    public void ownerRenamesAParentInTheGroupMessagesThemAndRemovesThem() throws Exception {
        String groupId = classGroup();
        GroupManageActivity settings = settings(chat(groupId, true));
        RecyclerView parents = settings.findViewById(R.id.rv_parent);
        waitFor(() -> row(parents, 0) != null);
        click(row(parents, 0));
        GroupMemberDetailActivity detail = startedBy(settings, GroupMemberDetailActivity.class);
        // The delete button is visible only once the owner's rights are known; the nickname
        // confirms the member data has loaded too.
        waitFor(() -> detail.findViewById(R.id.btn_delete_member).getVisibility() == View.VISIBLE
                && text(detail, R.id.tv_nickName).length() > 0);
        assertEquals("家长详情", ((com.torrono.mobile.zjt.widget.LtTitleBar) detail.findViewById(R.id.title_bar))
                .getTitleView().getText().toString());

        click(detail.findViewById(R.id.tv_edit_group_nickname));
        ((EditText) detail.findViewById(R.id.et_group_nickname)).setText("小明妈妈");
        click(detail.findViewById(R.id.btn_save));
        waitFor(() -> "修改成功".equals(latestToast()));
        assertEquals("小明妈妈", text(detail, R.id.tv_value_group_nickname));
        // The new group nickname is checked on the detail screen and on the member record stored
        // under parentId.
        assertEquals("小明妈妈", group(groupId).members.get(parentId).nickname);
        // the settings behind show the new name at once
        assertEquals("小明妈妈", text(row(parents, 0), R.id.tv_name));

        click(detail.findViewById(R.id.btn_send_message));
        Intent privateChat = shadowOf(detail).getNextStartedActivity();
        // The send button starts a private chat addressed by the member's user id, not a group
        // chat.
        assertTrue(privateChat.getBooleanExtra("isPrivateChat", false));
        assertEquals(parentId, privateChat.getStringExtra("Id"));

        click(detail.findViewById(R.id.btn_delete_member));
        confirm();
        waitFor(() -> "删除成功".equals(latestToast()));
        assertTrue(detail.isFinishing());
        assertFalse(group(groupId).members.containsKey(parentId));
        // Removing the only parent takes the settings count to zero, and the parent section is
        // hidden rather than left empty.
        waitFor(() -> text(settings, R.id.tv_parent_count).equals("0位家长 >"));
        assertEquals(View.GONE, settings.findViewById(R.id.cl_parent_info).getVisibility());
    }

    @Test
    public void aMemberGetsNoAdminActionsAndPrivateChatWithParentsFollowsTheGroupSwitch() throws Exception {
        String groupId = classGroup();
        // Here the second parent is let in, so parent list position 1 belongs to that parent.
        String otherId = otherParentAsks(groupId, true);
        signIn(PARENT);
        GroupManageActivity settings = settings(chat(groupId, false));
        // A plain member sees neither the join approval row nor the private chat switch.
        assertEquals(View.GONE, settings.findViewById(R.id.cl_group_entry_approval).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_allow_private_chat).getVisibility());

        RecyclerView teachers = settings.findViewById(R.id.rv_teacher);
        waitFor(() -> row(teachers, 0) != null);
        click(row(teachers, 0));
        GroupMemberDetailActivity teacher = startedBy(settings, GroupMemberDetailActivity.class);
        waitFor(() -> teacher.findViewById(R.id.ll_private_chat).getVisibility() == View.VISIBLE
                && text(teacher, R.id.tv_nickName).length() > 0);
        waitFor(() -> teacher.findViewById(R.id.ll_phone_number).getVisibility() == View.VISIBLE);
        // A member sees the teacher's phone number masked in the middle, and may start a private
        // chat with the teacher.
        assertEquals("139****031", text(teacher, R.id.tv_value_phone_number));
        assertEquals(View.GONE, teacher.findViewById(R.id.tv_edit_group_nickname).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.btn_delete_member).getVisibility());

        RecyclerView parents = settings.findViewById(R.id.rv_parent);
        waitFor(() -> row(parents, 1) != null);
        click(row(parents, 1));
        GroupMemberDetailActivity other = startedBy(settings, GroupMemberDetailActivity.class);
        waitFor(() -> text(other, R.id.tv_nickName).length() > 0);
        // The user id item confirms that this detail screen belongs to the second parent before
        // any visibility checks are made on it.
        assertEquals(otherId, text(other.findViewById(R.id.item_user_id), R.id.tv_value));
        waitFor(() -> other.findViewById(R.id.tv_edit_group_nickname).getVisibility() == View.GONE);
        // While the group leaves private chat off, one parent cannot message another privately.
        assertEquals(View.GONE, other.findViewById(R.id.ll_private_chat).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete_member).getVisibility());

        // once the owner lets parents talk privately, the button shows
        JsonObject allow = new JsonObject();
        allow.addProperty("groupID", groupId);
        allow.addProperty("ex", "{\"allowParentPrivateChat\":true}");
        // The flag is set straight through the IM API as the teacher, bypassing the app; an
        // errCode of 0 means the server accepted it.
        assertEquals(0, new Device(TEACHER).im("/im/group/set_group_info", allow).get("errCode").getAsInt());
        signIn(PARENT);
        // The same row is opened again. The new detail screen reads the group's flag when it
        // loads, so the button now appears.
        click(row(parents, 1));
        GroupMemberDetailActivity allowed = startedBy(settings, GroupMemberDetailActivity.class);
        waitFor(() -> allowed.findViewById(R.id.ll_private_chat).getVisibility() == View.VISIBLE);
    }
}
