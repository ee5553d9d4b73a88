/*
 * Exercises the group-chat join flow under Robolectric. The base class's server seeds accounts,
 * and its store is read under a lock on server.store(). Each test signs users in, then either
 * drives real screens (the messages tab, group settings, the QR page, the apply screen, the
 * approval screen) or posts straight to the API through call(ApiService...). It then checks
 * on-screen text, toasts and the stored groups, invites and applications. Signing in switches the
 * acting user, so tests sign in as the teacher again before any step that needs the admin. View
 * lookups walk the view tree depth first, and the waits poll until the screens have loaded.
 */
package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.ApplyJoinGroupChatActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.activity.CreateGroupChatActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupJoinRequestApprovalActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupManageActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupQrcodeActivity;
import com.torrono.mobile.zjt.module.im.fragment.ConversationListFragment;
import com.torrono.mobile.zjt.module.mine.activity.ScanQrcodeActivity;
import com.torrono.mobile.zjt.net.response.GroupInviteBean;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.util.FileUtils;
import com.torrono.qrcode.zxing.encode.CodeCreator;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Making and joining group chats: a teacher creates a group on its screen; the group's invite QR
 * code, saved and shared; a parent scans it and applies for a student; the teacher approves
 * requests one by one or all at once; and the rules these rest on (expired invites, who may
 * handle a request, a request handled once, who may apply).
 */
public class GroupJoinTest extends StandInTest {
    /**
     * Phone numbers used as sign-in accounts: one teacher and two parents. A third parent in the
     * approve-all test uses its own literal number.
     */
    private static final String TEACHER = "13900000031";
    private static final String PARENT = "13800000031";
    private static final String OTHER_PARENT = "13800000032";

    /** MainActivity of the signed-in user, IM logged in, on the messages tab. */
    private ConversationListFragment messagesTab(LoginBean login) {
        // Builds and sets up MainActivity, then waits until the server reports this user's IM
        // login before switching to the messages tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.imLoggedIn(login.getUserId()));
        selectTab(main, "消息");
        // tab() returns null until a conversation fragment has a view, so the wait polls it after
        // the tab switch.
        waitFor(() -> tab(main) != null);
        return tab(main);
    }

    /**
     * Returns the first ConversationListFragment whose view exists, skipping ones not yet created;
     * null when none qualifies.
     */
    private static ConversationListFragment tab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment && fragment.getView() != null) {
                return (ConversationListFragment) fragment;
            }
        }
        return null;
    }

    /** The teacher signed in with a group made through the API; returns its id. */
    private String teachersGroup(String name) {
        // Seeds and signs in the teacher, then creates the group through the API with school and
        // grade parameters. The String result is the new group id, and the teacher stays signed in
        // afterwards.
        server.seedTeacher(TEACHER);
        signIn(TEACHER);
        return call(ApiService.post("chat/support/create-chat-group").addParam("name", name)
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
    }

    /**
     * Requests the invite QR data as whoever is signed in and keeps only the code, so callers sign
     * in as the teacher first.
     */
    private static String inviteCode(String groupId) {
        return call(ApiService.post("chat/support/invite-qrcode").addParam("id", groupId), GroupInviteBean.class)
                .getInviteCode();
    }

    /** The parent with the phone (and a student named studentName) applies as the app sends it. */
    private String applies(String phone, String studentName, String groupId) throws Exception {
        // Seeds a grade-3 student for the phone before signing in, so the studentId in the body
        // names a stored student.
        String studentId = server.seedStudent(phone, studentName, "3", null);
        String parentId = signIn(phone).getUserId();
        JSONObject student = new JSONObject().put("relationship", "妈妈").put("studentName", studentName)
                .put("studentId", studentId);
        // The applicant is also the inviter, and the message is built from the student name: 小明
        // gives 我是小明的妈妈, which the approval test reads back in the row.
        call(ApiService.post("chat/support/join-chat-group").addJsonObject(new JSONObject().put("groupId", groupId)
                .put("inviterUserId", parentId).put("applyMsg", "我是" + studentName + "的妈妈")
                .put("studentList", new JSONArray().put(student))), String.class);
        // The parent stays signed in, so callers sign in as the teacher again before acting as
        // admin.
        return parentId;
    }

    /**
     * Reads the stored group while holding the store's lock, as every store read here does.
     */
    private Store.ImGroup group(String groupId) {
        synchronized (server.store()) {
            return server.store().imGroups.get(groupId);
        }
    }

    /**
     * Reads the text of the TextView with the id under the given view; the Activity overload below
     * searches from the window's decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly.
     * contentEquals compares against any CharSequence, so spanned text also matches. Children are
     * tried in index order, and null comes back when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects ListViews in depth-first, child-index order and doesn't descend into a ListView.
     * The column numbers used by shows() count in this order, so column 0 is the first wheel
     * found.
     */
    private static void listViews(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** A column of the picker dialog on screen, once it shows the item. */
    private static ListView shows(int column, String item) {
        // Re-collects the columns from the latest dialog each time. It then polls until the chosen
        // column's adapter holds the item, since a lower wheel fills only after the one above it
        // loads.
        List<ListView> columns = new ArrayList<>();
        listViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), columns);
        ListView list = columns.get(column);
        waitFor(() -> indexOf(list, item) >= 0);
        return list;
    }

    /** Taps the item in a column of the picker dialog on screen, once the column shows it. */
    private static void pick(int column, String item) {
        ListView list = shows(column, item);
        // Goes through the ListView's item-click path at the item's adapter position, with a null
        // view and an id of 0.
        list.performItemClick(null, indexOf(list, item), 0);
        waitFor(() -> true);
    }

    /**
     * Linear search comparing String.valueOf of each adapter item, so non-String items match by
     * their toString text; returns -1 when absent, which shows() polls past.
     */
    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static void confirmPicker() {
        // Taps the view whose text is 确定 in the latest dialog.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /** The group settings of an admin, as the group chat opens them. */
    private GroupManageActivity groupSettings(Activity from, String groupId) {
        // Opens the settings with the admin flag set and a conversation id of sg_ plus the group
        // id (group 42 gives sg_42). It then returns the activity started from the caller.
        GroupManageActivity.start(from, true, "sg_" + groupId, groupId);
        return startedBy(from, GroupManageActivity.class);
    }

    /** The shown page of the approval screen and its list once it holds rows rows. */
    private static RecyclerView page(GroupJoinRequestApprovalActivity approval, int rows) {
        ViewGroup pager = approval.findViewById(R.id.viewPager2);
        List<RecyclerView> lists = new ArrayList<>();
        // Polls until exactly one resumed fragment has a view, which is the shown pager page, and
        // its list holds the expected count. With rows above zero it also waits for the last row's
        // view holder, so row() finds it.
        waitFor(() -> {
            lists.clear();
            for (Fragment fragment : approval.getSupportFragmentManager().getFragments()) {
                if (fragment.isResumed() && fragment.getView() != null) {
                    // lists is cleared at the start of each poll so fragments from an earlier pass
                    // don't count. Each list goes through laidOut with 1800 before its holders are
                    // looked up.
                    lists.add(laidOut((RecyclerView) fragment.getView().findViewById(R.id.recyclerView), 1800));
                }
            }
            return lists.size() == 1 && lists.get(0).getAdapter().getItemCount() == rows
                    && (rows == 0 || lists.get(0).findViewHolderForAdapterPosition(rows - 1) != null);
        });
        return lists.get(0);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no view holder; page() waits for the
        // last row's holder first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void teacherCreatesAGroupOnItsScreenAndLandsInItsChat() {
        server.seedTeacher(TEACHER);
        LoginBean teacher = signIn(TEACHER);
        ConversationListFragment tab = messagesTab(teacher);
        // Waits for grade info to be present in Config before opening the add menu.
        waitFor(() -> Config.getGradeSubjectInfo() != null);
        click(tab.requireView().findViewById(R.id.iv_add));
        View popup = null;
        // The add menu opens in a window of its own, so every window root is walked and the last
        // one holding the create-group row is kept.
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = android.view.WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(R.id.ll_create_group_chat) != null) {
                popup = root;
            }
        }
        click(popup.findViewById(R.id.ll_create_group_chat));
        CreateGroupChatActivity create = startedBy(tab.requireActivity(), CreateGroupChatActivity.class);

        ((EditText) create.findViewById(R.id.et_group_name)).setText("三年二班家长群");
        ((EditText) create.findViewById(R.id.et_school_name)).setText("实验小学");
        // The counter shows typed characters against a limit of 20: 三年二班家长群 is 7 characters, so it
        // reads 7/20.
        assertEquals("7/20", text(create, R.id.tv_group_name_word_count));
        click(create.findViewById(R.id.tv_grade));
        pick(0, "三年级");
        confirmPicker();
        assertEquals("三年级", text(create, R.id.tv_grade));
        // Name, school and grade are filled but the region isn't, so submit stays disabled until
        // the region is confirmed.
        assertFalse(create.findViewById(R.id.btn_submit).isEnabled());

        // the region wheels, opened once the screen has loaded them: each level loads the
        // children of the one above
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(create, "mDistrictList")).isEmpty());
        click(create.findViewById(R.id.tv_area));
        pick(0, "广东省");
        // Waits until the third wheel shows a district, so the cascade from the province pick has
        // filled all three wheels before the city is changed.
        shows(2, "越秀区");
        pick(1, "深圳市");
        pick(2, "南山区");
        confirmPicker();
        // The region label joins the three picked names with single spaces.
        assertEquals("广东省 深圳市 南山区", text(create, R.id.tv_area));
        assertTrue(create.findViewById(R.id.btn_submit).isEnabled());

        click(create.findViewById(R.id.btn_submit));
        // After the 创建成功 toast, the create screen opens the chat and finishes itself.
        waitFor(() -> "创建成功".equals(latestToast()));
        ChatActivity chat = startedBy(create, ChatActivity.class);
        assertTrue(create.isFinishing());
        // The chat's Id extra is the new group's id, which is used to look the group up in the
        // store.
        Store.ImGroup group = group(chat.getIntent().getStringExtra("Id"));
        assertEquals("三年二班家长群", group.groupName);
        assertEquals("实验小学", group.schoolName);
        assertEquals("3", group.grade);
        // The store holds the picked province, city and area as values, compared here joined by
        // single spaces.
        assertEquals("440000 440300 440305", group.province + " " + group.city + " " + group.area);
        assertEquals(100, group.members.get(teacher.getUserId()).roleLevel);
        // The chat title fills in asynchronously, so it is polled rather than read once.
        waitFor(() -> "三年二班家长群".equals(text(chat, R.id.tv_group_name)));
    }

    @Test
    public void groupQrFromTheSettingsHoldsTheInviteAndIsSavedAndShared() {
        // teachersGroup leaves the teacher signed in; signing in again yields the LoginBean that
        // messagesTab needs.
        String groupId = teachersGroup("三年二班");
        LoginBean teacher = signIn(TEACHER);
        ConversationListFragment tab = messagesTab(teacher);
        GroupManageActivity settings = groupSettings(tab.requireActivity(), groupId);
        click(settings.findViewById(R.id.ll_row_group_qrcode));
        GroupQrcodeActivity qr = startedBy(settings, GroupQrcodeActivity.class);

        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // Waits for both the QR bitmap and the member count; 1名成员 because the group holds only its
        // creator.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable && "1名成员".equals(text(qr, R.id.tv_member_count)));
        assertEquals("三年二班", text(qr, R.id.tv_group_name));
        // Decodes the shown bitmap back to text and looks that text up as an invite code. It must
        // be a group invite whose extra points at this group.
        String held = FileUtils.decodeQR(((BitmapDrawable) code.getDrawable()).getBitmap()).getText();
        synchronized (server.store()) {
            Store.Invite invite = server.store().invites.get(held);
            assertEquals("group", invite.type);
            assertEquals(groupId, invite.extra.get("groupId"));
        }
        // the group keeps its invite while it lasts
        assertEquals(held, inviteCode(groupId));

        // Saving to the album is confirmed only by the 保存成功 toast.
        click(qr.findViewById(R.id.ll_save_to_album));
        waitFor(() -> "保存成功".equals(latestToast()));
        click(qr.findViewById(R.id.ll_share_qrcode));
        // Sharing starts a chooser; the wrapped EXTRA_INTENT must carry a PNG type and a non-null
        // stream.
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /** A PNG of a QR code holding the text, where a picked gallery image would be. */
    private static Uri qrImage(String text) throws Exception {
        // Writes the PNG to a fixed name in the cache dir, replacing any earlier one. The quality
        // of 100 has no effect on PNG output.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            CodeCreator.createQRCode(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The apply screen a scan of the picked QR code opens, from the messages tab's scan icon. */
    private ApplyJoinGroupChatActivity scan(ConversationListFragment tab, String text) throws Exception {
        // Taps the scan icon and grants storage read and write before the gallery pick. It then
        // feeds the pick result back to the scanner as if the user chose the generated PNG.
        click(tab.requireView().findViewById(R.id.iv_scan));
        ScanQrcodeActivity scanner = startedBy(tab.requireActivity(), ScanQrcodeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(scanner.findViewById(R.id.img_photo));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(qrImage(text)));
        // The scanner finishes after decoding, and the apply screen it started is returned.
        assertTrue(scanner.isFinishing());
        return startedBy(scanner, ApplyJoinGroupChatActivity.class);
    }

    @Test
    public void parentScansTheInviteQrAndAppliesForAStudent() throws Exception {
        String groupId = teachersGroup("三年二班");
        String code = inviteCode(groupId);
        // Two students for one parent, so the apply screen lists two names, and the first, 小明, is
        // the one applied for.
        String studentId = server.seedStudent(PARENT, "小明", "3", null);
        server.seedStudent(PARENT, "小红", "3", null);
        LoginBean parent = signIn(PARENT);
        ApplyJoinGroupChatActivity apply = scan(messagesTab(parent), code);

        waitFor(() -> "三年二班".equals(text(apply, R.id.tv_group_name)));
        // The group id is shown with the 群ID: prefix.
        assertEquals("群ID: " + groupId, text(apply, R.id.tv_group_id_display));
        // a parent by default, for the first student
        ViewGroup students = apply.findViewById(R.id.ll_student_names_container);
        waitFor(() -> students.getChildCount() == 2);
        // The first student is selected by default, but the role isn't.
        assertTrue(students.getChildAt(0).isSelected());
        // Committing before a parent role is picked is refused with 请选择家长角色.
        click(apply.findViewById(R.id.btn_commit));
        assertEquals("请选择家长角色", latestToast());
        click(apply.findViewById(R.id.cl_select_role));
        pick(0, "妈妈");
        confirmPicker();
        // Picking 妈妈 fills the remark as 我是, then the student name, then 的, then the role:
        // 我是小明的妈妈.
        assertEquals("我是小明的妈妈", text(apply, R.id.et_remark));

        click(apply.findViewById(R.id.btn_commit));
        waitFor(() -> "已提交入群申请".equals(latestToast()));
        assertTrue(apply.isFinishing());
        synchronized (server.store()) {
            // Index 0 works because this test files only one application.
            Store.JoinApplication application = server.store().joinApplications.get(0);
            assertEquals(groupId, application.groupId);
            assertEquals(parent.getUserId(), application.applicantId);
            assertEquals("我是小明的妈妈", application.applyMsg);
            // The raw request body is parsed with Gson to check the student id and relationship
            // the screen sent.
            JsonObject student = JsonParser.parseString(application.body).getAsJsonObject()
                    .getAsJsonArray("studentList").get(0).getAsJsonObject();
            assertEquals(studentId, student.get("studentId").getAsString());
            assertEquals("妈妈", student.get("relationship").getAsString());
        }
    }

    @Test
    public void aParentApplyingAsTheStudentLetsTheStudentIn() throws Exception {
        String groupId = teachersGroup("三年二班");
        String code = inviteCode(groupId);
        String studentId = server.seedStudent(PARENT, "小明", "3", null);
        String parentId = signIn(PARENT).getUserId();
        // A bare Activity acts as the launcher, so start() is called directly with the code
        // instead of scanning.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyJoinGroupChatActivity.start(scanner, code);
        ApplyJoinGroupChatActivity apply = startedBy(scanner, ApplyJoinGroupChatActivity.class);
        // Choosing the student identity sets the remark to 我是学生 plus the student name.
        click(apply.findViewById(R.id.cl_identity_student));
        assertEquals("我是学生小明", text(apply, R.id.et_remark));
        click(apply.findViewById(R.id.btn_commit));
        waitFor(() -> "已提交入群申请".equals(latestToast()));

        signIn(TEACHER);
        // The teacher approves through the API with handleResult 1. The student joins with the
        // student role and the parent isn't added.
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", 1), String.class);
        assertEquals(Store.ROLE_STUDENT, group(groupId).members.get(studentId).role);
        assertFalse(group(groupId).members.containsKey(parentId));
    }

    @Test
    public void teacherApprovesARequestAndTheParentAndStudentAreMembers() throws Exception {
        String groupId = teachersGroup("三年二班");
        String parentId = applies(PARENT, "小明", groupId);
        LoginBean teacher = signIn(TEACHER);
        ConversationListFragment tab = messagesTab(teacher);
        GroupManageActivity settings = groupSettings(tab.requireActivity(), groupId);
        // The settings badge shows the number of pending applications, 1 here.
        waitFor(() -> "1".equals(text(settings, R.id.tv_badge_application_count)));
        click(settings.findViewById(R.id.ll_group_entry_approval));
        GroupJoinRequestApprovalActivity approval = startedBy(settings, GroupJoinRequestApprovalActivity.class);

        RecyclerView pending = page(approval, 1);
        assertEquals("我是小明的妈妈", text(row(pending, 0), R.id.tv_content));
        // Agreeing removes the row from the pending page, which page(approval, 0) then waits for.
        click(row(pending, 0).findViewById(R.id.tv_agree));
        waitFor(() -> "处理成功".equals(latestToast()));
        page(approval, 0);
        Store.ImGroup group = group(groupId);
        synchronized (server.store()) {
            assertEquals(Store.ROLE_PARENT, group.members.get(parentId).role);
            // studentsOf(parentId).get(0) is the one student applies() seeded for this parent.
            String studentId = server.store().studentsOf(parentId).get(0).id;
            assertEquals(Store.ROLE_STUDENT, group.members.get(studentId).role);
        }
        // the passed page shows it handled
        approval.<android.widget.RadioButton>findViewById(R.id.rb_passed).performClick();
        // On the passed page the row reads 已通过 and its agree button is hidden.
        RecyclerView passed = page(approval, 1);
        assertEquals("已通过", text(row(passed, 0), R.id.tv_state));
        assertEquals(View.GONE, row(passed, 0).findViewById(R.id.tv_agree).getVisibility());
    }

    @Test
    public void approveAllAndRejectAllHandleEachPendingRequestOfThePage() throws Exception {
        String groupId = teachersGroup("三年二班");
        String first = applies(PARENT, "小明", groupId);
        String second = applies(OTHER_PARENT, "小刚", groupId);
        LoginBean teacher = signIn(TEACHER);
        GroupManageActivity settings = groupSettings(messagesTab(teacher).requireActivity(), groupId);
        click(settings.findViewById(R.id.ll_group_entry_approval));
        GroupJoinRequestApprovalActivity approval = startedBy(settings, GroupJoinRequestApprovalActivity.class);

        // Waits until both pending requests show before approving all of them.
        page(approval, 2);
        click(approval.findViewById(R.id.btn_agree_all));
        // The pending page empties once every request on it is handled, and both applicants become
        // members.
        page(approval, 0);
        assertTrue(group(groupId).members.containsKey(first));
        assertTrue(group(groupId).members.containsKey(second));

        // on the page of all requests the handled ones stay, and only the new one is rejected
        String third = applies("13800000033", "小华", groupId);
        // applies() left the third parent signed in, so the teacher signs in again before
        // rejecting.
        signIn(TEACHER);
        approval.<android.widget.RadioButton>findViewById(R.id.rb_all).performClick();
        // The all page lists three rows, with the two handled ones at positions 0 and 1 and the
        // new request at 2.
        RecyclerView all = page(approval, 3);
        click(approval.findViewById(R.id.btn_reject_all));
        // Reject-all changes only the pending row, so the two earlier rows keep 已通过 and the third
        // applicant stays out.
        waitFor(() -> "已拒绝".equals(text(row(all, 2), R.id.tv_state)));
        assertEquals("已通过", text(row(all, 0), R.id.tv_state));
        assertEquals("已通过", text(row(all, 1), R.id.tv_state));
        assertFalse(group(groupId).members.containsKey(third));
    }

    @Test
    public void aRequestHandledElsewhereIsToldOnTheScreenAndLetsNobodyIn() throws Exception {
        String groupId = teachersGroup("三年二班");
        String parentId = applies(PARENT, "小明", groupId);
        LoginBean teacher = signIn(TEACHER);
        GroupManageActivity settings = groupSettings(messagesTab(teacher).requireActivity(), groupId);
        click(settings.findViewById(R.id.ll_group_entry_approval));
        GroupJoinRequestApprovalActivity approval = startedBy(settings, GroupJoinRequestApprovalActivity.class);
        // The screen has loaded its single pending row before the request is handled through the
        // API.
        RecyclerView pending = page(approval, 1);
        // handled elsewhere (another admin's phone) while this screen shows it
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", -1), String.class);
        // The stale row still offers agree; tapping it gets 申请不存在或已处理 and adds nobody.
        click(row(pending, 0).findViewById(R.id.tv_agree));
        waitFor(() -> "申请不存在或已处理".equals(latestToast()));
        assertFalse(group(groupId).members.containsKey(parentId));
    }

    @Test
    public void anExpiredInviteIsToldAndTheGroupGetsANewOne() throws Exception {
        String groupId = teachersGroup("三年二班");
        String code = inviteCode(groupId);
        synchronized (server.store()) {
            // Moves the invite's end time into the past while holding the store lock.
            server.store().invites.get(code).endTime = "2020-01-01 00:00:00";
        }
        server.seedStudent(PARENT, "小明", "3", null);
        ApplyJoinGroupChatActivity apply = scan(messagesTab(signIn(PARENT)), code);
        // Scanning the expired code shows 邀请已过期 on the apply screen.
        waitFor(() -> "邀请已过期".equals(latestToast()));

        signIn(TEACHER);
        // Unlike an unexpired invite, which is returned unchanged, an expired one is replaced by a
        // new code when the teacher asks again.
        assertNotEquals(code, inviteCode(groupId));
    }
}
