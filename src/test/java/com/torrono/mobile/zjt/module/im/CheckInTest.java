/*
 * Drives the app's check-in screens under Robolectric against the `server` of the base class, then
 * reads its store to confirm what was saved. Each test starts with `classGroup`, which seeds a
 * teacher and two students, creates the group as the teacher and lets each parent in through
 * `join`. Tasks are made either straight through the API with `task` and `dailyTask`, or on the
 * create screen with `fillAndPublish`. Screens are reached with `startedBy` after a start call or
 * a click, and list rows are read through `row` once `waitFor` sees them bound. Picked files come
 * from `document`, which registers a documents provider on the shadow package manager and keeps
 * each document's reported name, size and type in `Documents.DOCS`.
 */
package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInCreateActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInDetailsActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInHistoryActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInSubmitActivity;
import com.torrono.mobile.zjt.module.im.activity.CheckInWorksActivity;
import com.torrono.mobile.zjt.net.request.CheckInCreateRequest;
import com.torrono.mobile.zjt.net.request.CheckInRecordAddRequest;
import com.torrono.mobile.zjt.net.response.CheckInBean;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check-ins: a teacher sets a task for a group from its chat, and its card reaches the members; a
 * parent checks in for a student from the card; the teacher follows the day's completion and one
 * student's works and deletes a record; the list from the home tab. And the rules: weekly and
 * monthly terms, deadlines, the size and type of picked files, and documents picked outside the
 * media provider.
 */
public class CheckInTest extends StandInTest {
    /**
     * Accounts the server is seeded with and signed in as. `OTHER_PARENT` only adds a second
     * member, so one record gives the details screen 2 participants and 50%.
     */
    private static final String TEACHER = "13900000041";
    private static final String PARENT = "13800000041";
    private static final String OTHER_PARENT = "13800000042";
    /**
     * Format of the start and end times sent with a task. The first test checks `endTime` against
     * the picked date followed by a space.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Authorities of the two documents providers. `document` maps `MEDIA` to `MediaDocuments` and
     * any other authority to `DownloadDocuments`.
     */
    private static final String MEDIA = "com.android.providers.media.documents";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";

    /**
     * Set by `classGroup`. Tests compare a record's `studentId` with it, so `classGroup` must run
     * first.
     */
    private String mXiaoming;

    /**
     * The teacher's group "三年二班" that 小明 (PARENT's) and 小红 (OTHER_PARENT's) joined with their
     * parents. Returns its id, signed in as the teacher.
     */
    private String classGroup() throws Exception {
        // Both students are seeded with grade "3", the same grade the group is created with.
        server.seedTeacher(TEACHER);
        mXiaoming = server.seedStudent(PARENT, "小明", "3", null);
        String xiaohong = server.seedStudent(OTHER_PARENT, "小红", "3", null);
        signIn(TEACHER);
        // The create call answers with the new group's id as a plain string.
        String groupId = call(ApiService.post("chat/support/create-chat-group").addParam("name", "三年二班")
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
        // Each `join` ends signed in as the teacher, so the two joins can run back to back and
        // `classGroup` returns signed in as the teacher.
        join(PARENT, groupId, mXiaoming);
        join(OTHER_PARENT, groupId, xiaohong);
        return groupId;
    }

    /**
     * The parent applies for the named student, then the teacher accepts with `handleResult` 1.
     * The app is left signed in as the teacher.
     */
    private void join(String phone, String groupId, String studentId) throws Exception {
        // The parent's user id is captured before switching accounts, because the teacher's accept
        // call names the applicant through `fromUserId`.
        String parentId = signIn(phone).getUserId();
        JSONArray students = new JSONArray().put(new JSONObject().put("studentId", studentId));
        call(ApiService.post("chat/support/join-chat-group").addParam("groupId", groupId)
                .addParam("applyMsg", "我是家长").addParam("studentList", students), String.class);
        signIn(TEACHER);
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", 1), String.class);
    }

    /** A task the signed-in teacher sets through the API, from a minute ago until the end given. */
    private String task(String groupId, String title, int type, int termType, String termConfig, LocalDateTime end) {
        // The request goes through `addObject`, so its fields are what the server receives; the
        // content text is the same for every task.
        CheckInCreateRequest request = new CheckInCreateRequest();
        request.setTitle(title);
        request.setContent("按要求完成");
        request.setType(type);
        request.setTermType(termType);
        request.setTermConfig(termConfig);
        // Starting a minute back means the task is already open when a parent checks in right
        // after it is made.
        request.setStartTime(LocalDateTime.now().minusMinutes(1).format(TIME));
        request.setEndTime(end.format(TIME));
        // An empty array, not null, stands for a task with no attachments.
        request.setFiles(new String[0]);
        // Each task set here goes to that one group only.
        request.setClassId(new String[]{groupId});
        return call(ApiService.post("chat/check-in/add").addObject(request), String.class);
    }

    /**
     * A week-long task with `termType` 2, the term that the every-day radio button produces in the
     * first test. `type` picks the kind: in these tests 3 shows as a picture check-in, 4 shows the
     * audio area and 5 takes documents.
     */
    private String dailyTask(String groupId, int type) {
        return task(groupId, "每日朗读", type, 2, null, LocalDateTime.now().plusDays(7));
    }

    /** MainActivity of the signed-in user, once IM is logged in. */
    private MainActivity main(String userId) {
        // `setup()` runs the activity through resume. The wait holds until the server reports IM
        // logged in for the user, so chats opened afterwards can load their conversation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.imLoggedIn(userId));
        return main;
    }

    private ChatActivity openChat(Activity from, String groupId) {
        // Returns only once `mConversationId` is set, because the chat's message list and its
        // check-in buttons are used right after.
        ChatActivity.start(from, false, groupId);
        ChatActivity chat = startedBy(from, ChatActivity.class);
        waitFor(() -> chat.mConversationId != null);
        return chat;
    }

    /** The submit screen a parent reaches from the newest message of the group chat, a check-in card. */
    private CheckInSubmitActivity submitFromCard(ChatActivity chat) {
        // Position 0 is taken as the newest message. The wait needs both the bound row and its
        // check-in button, since rows bind after the messages arrive.
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> row(messages, 0) != null && row(messages, 0).findViewById(R.id.btn_go_to_check_in) != null);
        click(row(messages, 0).findViewById(R.id.btn_go_to_check_in));
        return startedBy(chat, CheckInSubmitActivity.class);
    }

    /** A tap on a check box or radio button, which has no click listener of its own. */
    private static void check(View button) {
        // `performClick` toggles the button, and idling the main looper runs what its listeners
        // posted. The assertion catches a tap on a box that was already checked, which would
        // uncheck it.
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((CompoundButton) button).isChecked());
    }

    /**
     * Null while the position is not yet laid out or bound, so callers poll it inside `waitFor`.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, including rows not on screen.
     */
    private static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * The copy is taken while holding the store's lock, so the map is not changed by another
     * holder of that lock while it is read.
     */
    private List<Store.CheckInRecord> records() {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().checkInRecords.values());
        }
    }

    /** Answers the document picker the screen opened last with the document. */
    private static void pick(Activity screen, Uri document) {
        // `getNextStartedActivityForResult` takes the request off the shadow's queue. So `pick`
        // must follow the click that opened the picker, once per pick.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        // Idling lets the screen handle the result before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a day in the date dialog shown last and confirms it. */
    private static void pickDate(LocalDate date) {
        // `DatePicker` months start at zero, so `getMonthValue() - 1` is passed: March (3) becomes
        // 2.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = (DatePicker) shadowOf(dialog).getView();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * A document of a documents provider (the media one or the downloads one) as the system's
     * picker hands it over: the name, type and size the provider reports, and the bytes.
     */
    private static Uri document(String authority, String name, String mimeType, long size, byte[] bytes) {
        Class<? extends Documents> provider = MEDIA.equals(authority) ? MediaDocuments.class : DownloadDocuments.class;
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = provider.getName();
        // The provider is registered under the app's own package, with the component named after
        // the chosen provider class.
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateProvider(info);
        ComponentName component = new ComponentName(info.packageName, info.name);
        // Only the first document of an authority adds the provider's intent filter and creates
        // the provider; later calls find the filter and reuse it.
        if (packages.getIntentFiltersForProvider(component).isEmpty()) {
            packages.addIntentFilterForProvider(component, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
            Robolectric.buildContentProvider(provider).create(info);
        }
        // Ids run "doc:0", "doc:1" and so on from the size of `DOCS`. `DOCS` is static and this
        // method only adds to it, so ids stay unique across authorities and tests.
        String id = "doc:" + Documents.DOCS.size();
        Documents.DOCS.put(id, new Object[]{name, size, mimeType});
        Uri uri = DocumentsContract.buildDocumentUri(authority, id);
        // Reads of the URI get these bytes from the shadow content resolver, whatever size the
        // provider reports. The size test reports 11 MB while holding only 16 bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** A documents provider: each document with the name, type and size it reports. */
    public static class Documents extends ContentProvider {
        /**
         * Keyed by document id. Each value holds {display name, size, MIME type}, in the same
         * order as the columns `query` returns.
         */
        static final Map<String, Object[]> DOCS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort order are ignored: every query gets one row with
            // the name, size and type of the document in the URI.
            Object[] doc = DOCS.get(DocumentsContract.getDocumentId(uri));
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    DocumentsContract.Document.COLUMN_MIME_TYPE});
            cursor.addRow(doc);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Index 2 of the stored row is the MIME type.
            return (String) DOCS.get(DocumentsContract.getDocumentId(uri))[2];
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reads are answered; each write method throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Two subclasses give the two authorities distinct component names in the shadow package
     * manager; `DOCS` is still shared between them.
     */
    public static class MediaDocuments extends Documents {
    }

    public static class DownloadDocuments extends Documents {
    }

    private static Uri picture(String name) {
        // A media document that reports 2048 bytes and holds 2048 zero bytes; its type is PNG for
        // a ".png" name and JPEG for anything else.
        return document(MEDIA, name, name.endsWith(".png") ? "image/png" : "image/jpeg", 2048, new byte[2048]);
    }

    /**
     * On the create screen: title and description, the end date a week on and the end time now,
     * then publish.
     */
    private static void fillAndPublish(CheckInCreateActivity create, String title) {
        ((EditText) create.findViewById(R.id.edt_task_title)).setText(title);
        ((EditText) create.findViewById(R.id.edt_task_descr)).setText("每天读课文十分钟");
        // Each tap opens a dialog. The date dialog is set by `pickDate`; the time dialog is
        // confirmed as it opens, at the current time.
        click(create.findViewById(R.id.tv_date_end));
        pickDate(LocalDate.now().plusDays(7));
        click(create.findViewById(R.id.tv_clock_end));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Publishing leads to a toast, either a validation message or success. Callers wait for
        // the one they expect.
        click(create.findViewById(R.id.btn_submit));
    }

    /** The create screen started as the chat and the check-in list start it. */
    private static CheckInCreateActivity create(Activity from, String groupId) {
        // The screen is started exactly as the chat and the check-in list start it, with the group
        // id.
        CheckInCreateActivity.start(from, groupId);
        return startedBy(from, CheckInCreateActivity.class);
    }

    private CheckInCreateActivity createFromChat(ChatActivity chat) {
        // The create screen is reached through the chat's more panel. Its group list shows the
        // chat's group first and already ticked.
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.btn_create_check_in));
        CheckInCreateActivity create = startedBy(chat, CheckInCreateActivity.class);
        RecyclerView groups = create.findViewById(R.id.rv_groups);
        waitFor(() -> row(groups, 0) != null);
        assertEquals("三年二班", text(row(groups, 0), R.id.tv_group_name));
        assertTrue(((CompoundButton) row(groups, 0).findViewById(R.id.cb_group)).isChecked());
        return create;
    }

    @Test
    public void teacherSetsADailyPictureCheckInFromTheGroupChatAndItsCardReachesTheMembers() throws Exception {
        // `classGroup` leaves the teacher signed in. Signing in as the parent here only yields
        // `parentId`, and the teacher then signs in again before the screens open.
        String groupId = classGroup();
        String parentId = signIn(PARENT).getUserId();
        String teacherId = signIn(TEACHER).getUserId();
        ChatActivity chat = openChat(main(teacherId), groupId);
        CheckInCreateActivity create = createFromChat(chat);
        // The picture box gives `type` 3 and the every-day radio gives `termType` 2; both are
        // asserted below.
        check(create.findViewById(R.id.cb_pic));
        check(create.findViewById(R.id.rb_check_in_everyday));
        fillAndPublish(create, "每日朗读");
        waitFor(() -> "成功创建打卡任务".equals(latestToast()));
        assertTrue(create.isFinishing());

        Store.CheckIn task;
        JsonObject card;
        synchronized (server.store()) {
            // The only task in the store is the one just published.
            task = server.store().checkIns.values().iterator().next();
            // The group's conversation is looked up with type 3. Its last message is expected to
            // be the task's card.
            List<JsonObject> messages = server.store().imMessages.get(Store.imConversationID(null, groupId, 3));
            card = messages.get(messages.size() - 1);
            // An entry of the parent's id, "checkin" and the task id in `sentMessages` shows the
            // card was sent to that member.
            assertTrue(server.store().sentMessages.contains(parentId + "/checkin/" + task.id));
        }
        assertEquals(3, task.type);
        assertEquals(2, task.termType);
        assertEquals(List.of(groupId), task.classIds);
        assertTrue(task.endTime.startsWith(LocalDate.now().plusDays(7) + " "));
        // The card is a custom message with content type 110. Its `data` is a JSON string, so it
        // is parsed a second time below.
        assertEquals(110, card.get("contentType").getAsInt());
        assertEquals(teacherId, card.get("sendID").getAsString());
        JsonObject custom = card.getAsJsonObject("customElem");
        assertEquals("checkIn", custom.get("extension").getAsString());
        JsonObject data = JsonParser.parseString(custom.get("data").getAsString()).getAsJsonObject();
        assertEquals(task.id, data.get("id").getAsString());
        assertEquals(groupId, data.get("classId").getAsString());
    }

    @Test
    public void parentChecksInTwoPicturesForTheirStudentFromTheChatCard() throws Exception {
        String groupId = classGroup();
        // A type 3 (picture) task that runs every day.
        String taskId = dailyTask(groupId, 3);
        String parentId = signIn(PARENT).getUserId();
        CheckInSubmitActivity submit = submitFromCard(openChat(main(parentId), groupId));
        assertEquals("每日朗读", text(submit.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView students = submit.findViewById(R.id.rv_students);
        waitFor(() -> row(students, 0) != null);
        // Only the parent's own student is offered, and it is selected already.
        assertEquals(1, count(submit, R.id.rv_students));
        assertEquals("小明", text(row(students, 0), R.id.rb_student));
        assertTrue(((CompoundButton) row(students, 0).findViewById(R.id.rb_student)).isChecked());

        // Each upload tap opens the picker once; each picked picture adds one row to the files
        // list.
        click(submit.findViewById(R.id.btn_pic_upload));
        pick(submit, picture("page1.png"));
        waitFor(() -> count(submit, R.id.rv_files) == 1);
        click(submit.findViewById(R.id.btn_pic_upload));
        pick(submit, picture("page2.jpg"));
        waitFor(() -> count(submit, R.id.rv_files) == 2);
        ((EditText) submit.findViewById(R.id.edt_extras_descr)).setText("读了两遍");
        click(submit.findViewById(R.id.btn_submit));
        waitFor(() -> "提交成功".equals(latestToast()));

        // The only record in the store is this submission.
        Store.CheckInRecord record = records().get(0);
        assertEquals(mXiaoming, record.studentId);
        assertEquals("读了两遍", record.content);
        assertEquals(2, record.files.size());
        // The second file's URL ends with the second picture's name, so the upload order is kept.
        assertTrue(record.files.get(1).endsWith("/page2.jpg"));
        synchronized (server.store()) {
            // Submitting from the card puts the parent's id, "checkin" and the task id into
            // `readMessages`.
            assertTrue(server.store().readMessages.contains(parentId + "/checkin/" + taskId));
        }
    }

    @Test
    public void teacherSeesTheDaysCompletionAndAStudentsWorksAndDeletesTheRecord() throws Exception {
        String groupId = classGroup();
        String taskId = dailyTask(groupId, 3);
        signIn(PARENT);
        // The record is added through the API as the parent, so that only the teacher's screens
        // are driven.
        CheckInRecordAddRequest record = new CheckInRecordAddRequest();
        record.setCheckInId(taskId);
        record.setStudentId(mXiaoming);
        record.setContent("读了两遍");
        // Two file URLs on the server: the works screen later shows two pictures.
        record.setFiles(new String[]{server.imApiUrl() + "/files/1/a.png", server.imApiUrl() + "/files/2/b.png"});
        call(ApiService.post("chat/check-in/add-record").addObject(record), JsonObject.class);

        ChatActivity chat = openChat(main(signIn(TEACHER).getUserId()), groupId);
        click(chat.findViewById(R.id.iv_check_in_manage));
        CheckInHistoryActivity list = startedBy(chat, CheckInHistoryActivity.class);
        // The add button starts the create screen with the group id. `getNextStartedActivity`
        // takes that intent off the queue, so the next one read is the task row's.
        click(list.findViewById(R.id.btn_check_in_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CheckInCreateActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(groupId, add.getStringExtra("groupId"));
        RecyclerView tasks = list.findViewById(R.id.rv_check_in);
        waitFor(() -> row(tasks, 0) != null);
        // For the teacher, the row's status reads as a details link, not as a check-in.
        assertEquals("查看详情", text(row(tasks, 0), R.id.tv_status));
        click(row(tasks, 0));
        CheckInDetailsActivity details = startedBy(list, CheckInDetailsActivity.class);
        // Two students take part and one has a record: 1 of 2 gives 50%, with 1 finished and 1
        // unfinished.
        waitFor(() -> "完成率：50%".equals(text(details.getWindow().getDecorView(), R.id.tv_finished_rate)));
        assertEquals("2人参与", text(details.getWindow().getDecorView(), R.id.tv_joint_num));
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.tv_finished_num));
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.tv_unfinished_num));
        RecyclerView rank = details.findViewById(R.id.rv_check_in_students);
        waitFor(() -> row(rank, 0) != null);
        assertEquals("小明", text(row(rank, 0), R.id.tv_name));
        assertEquals("1次", text(row(rank, 0), R.id.tv_total_count));

        click(row(rank, 0).findViewById(R.id.cl_wrapper));
        // `peekNextStartedActivity` leaves the intent on the queue for `startedBy`. The works
        // screen's title is built from the student's name.
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals("小明的打卡", intent.getStringExtra("title"));
        CheckInWorksActivity works = startedBy(details, CheckInWorksActivity.class);
        waitFor(() -> works.findViewById(R.id.cl_check_in_content).getVisibility() == View.VISIBLE);
        View content = works.findViewById(R.id.cl_check_in_content);
        assertEquals("小明", text(content, R.id.tv_title));
        assertEquals("读了两遍", text(content, R.id.tv_content_descr));
        assertEquals(2, count(works, R.id.rv_pics));

        // Deleting the only record shows the empty view, hides the content and empties the store.
        click(works.findViewById(R.id.tv_del));
        waitFor(() -> works.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertTrue(records().isEmpty());
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void anAudioCheckInIsRecordedOnceTheMicrophoneIsAllowedAndThenSent() throws Exception {
        String groupId = classGroup();
        String taskId = dailyTask(groupId, 4);
        signIn(PARENT);
        // The submit screen is started directly with the task's details, fetched as the parent.
        CheckInSubmitActivity submit = submitScreen(Robolectric.buildActivity(Activity.class).setup().get(), taskId);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.cl_audio_upload).getVisibility());
        // Submitting a type 4 task before any recording is refused with a toast.
        click(submit.findViewById(R.id.btn_submit));
        assertEquals("你还没有录音哦", latestToast());

        click(submit.findViewById(R.id.btn_audio_record));
        // The first tap only asks for the microphone. The test grants it, then delivers the result
        // itself with request code 102.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(submit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        submit.onRequestPermissionsResult(102, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // While recording, the duration starts at 00:00, the button offers to stop, and submit is
        // disabled.
        assertEquals("录音中 00:00", text(submit.getWindow().getDecorView(), R.id.tv_audio_duration));
        assertEquals("结束录音", text(submit.getWindow().getDecorView(), R.id.btn_audio_record));
        assertFalse(submit.findViewById(R.id.btn_submit).isEnabled());

        // The second tap stops the recording, shows play and re-record, and enables submit.
        click(submit.findViewById(R.id.btn_audio_record));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.btn_audio_play).getVisibility());
        assertEquals(View.VISIBLE, submit.findViewById(R.id.btn_audio_rerecord).getVisibility());
        assertTrue(submit.findViewById(R.id.btn_submit).isEnabled());
        // what the microphone would have written to the recording's file
        java.io.File recording = org.robolectric.util.ReflectionHelpers.getField(submit, "mAudioFile");
        java.nio.file.Files.write(recording.toPath(), new byte[1024]);
        click(submit.findViewById(R.id.btn_submit));
        waitFor(() -> "提交成功".equals(latestToast()));
        // The uploaded recording's URL ends in ".mp3".
        assertTrue(records().get(0).files.get(0).endsWith(".mp3"));
    }

    @Test
    public void theHomeTabShowsNewCheckInsAndItsListOpensTheTaskToCheckIn() throws Exception {
        String groupId = classGroup();
        dailyTask(groupId, 3);
        MainActivity main = main(signIn(PARENT).getUserId());
        // The dot view exists only once the home tab is built, so it is null-checked before its
        // visibility is read.
        waitFor(() -> main.findViewById(R.id.v_check_in_dot) != null
                && main.findViewById(R.id.v_check_in_dot).getVisibility() == View.VISIBLE);

        click(main.findViewById(R.id.iv_check_in_icon));
        CheckInHistoryActivity list = startedBy(main, CheckInHistoryActivity.class);
        // The add button is hidden for a parent.
        assertEquals(View.GONE, list.findViewById(R.id.btn_check_in_add).getVisibility());
        RecyclerView tasks = list.findViewById(R.id.rv_check_in);
        waitFor(() -> row(tasks, 0) != null);
        View row = row(tasks, 0);
        assertEquals("每日朗读", text(row, R.id.tv_title));
        assertEquals("图片打卡", text(row, R.id.tv_type));
        assertEquals("去打卡", text(row, R.id.tv_status));
        // A new task's row shows the status "去打卡" with its unread mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_unread).getVisibility());

        click(row);
        CheckInSubmitActivity submit = startedBy(list, CheckInSubmitActivity.class);
        assertEquals("每日朗读", text(submit.getWindow().getDecorView(), R.id.tv_title));
        // Opening the task clears the row's unread mark in the list behind it.
        waitFor(() -> row(tasks, 0).findViewById(R.id.v_unread).getVisibility() == View.GONE);
    }

    @Test
    public void weeklyAndMonthlyTermsAskOnlyOnTheirDays() throws Exception {
        String groupId = classGroup();
        // A bare host activity for the create screens. `classGroup` left the teacher signed in.
        Activity teacherScreen = Robolectric.buildActivity(Activity.class).setup().get();
        LocalDate today = LocalDate.now();

        // weekly on today's weekday (the grid starts on Monday); without a day it is refused
        CheckInCreateActivity weekly = create(teacherScreen, groupId);
        check(weekly.findViewById(R.id.rb_check_in_every_week));
        fillAndPublish(weekly, "每周朗读");
        // A weekly term with no day ticked is refused, and the screen stays open with its fields
        // filled.
        waitFor(() -> "请选择指定周期".equals(latestToast()));
        RecyclerView days = weekly.findViewById(R.id.rv_days);
        // Day cells start on Monday: `getValue()` runs 1 to 7, so Wednesday (3) is index 2.
        int weekday = today.getDayOfWeek().getValue() - 1;
        waitFor(() -> row(days, weekday) != null);
        check(row(days, weekday).findViewById(R.id.cb_day));
        // Only the submit tap is repeated; the title and dates entered above are kept.
        click(weekly.findViewById(R.id.btn_submit));
        waitFor(() -> weekly.isFinishing());

        // monthly on tomorrow's day of the month only
        CheckInCreateActivity monthly = create(teacherScreen, groupId);
        check(monthly.findViewById(R.id.cb_pic));
        check(monthly.findViewById(R.id.rb_check_in_every_month));
        RecyclerView dates = monthly.findViewById(R.id.rv_dates);
        // Index of tomorrow's day of the month. On the 31st tomorrow is the 1st, so the index is
        // 0.
        int tomorrow = today.plusDays(1).getDayOfMonth() - 1;
        waitFor(() -> row(dates, tomorrow) != null);
        check(row(dates, tomorrow).findViewById(R.id.cb_date));
        fillAndPublish(monthly, "每月总结");
        waitFor(() -> monthly.isFinishing());
        synchronized (server.store()) {
            List<Store.CheckIn> tasks = new ArrayList<>(server.store().checkIns.values());
            // Expected weekly config: seven characters with a '1' at today's index, for example
            // "0010000" on a Wednesday.
            StringBuilder mask = new StringBuilder("0000000");
            mask.setCharAt(weekday, '1');
            // Tasks are taken in the order the store's map yields them, weekly first. The monthly
            // config is checked only for its single '1' at tomorrow's index.
            assertEquals(mask.toString(), tasks.get(0).termConfig);
            assertEquals('1', tasks.get(1).termConfig.charAt(tomorrow));
            assertEquals(1, tasks.get(1).termConfig.replace("0", "").length());
        }

        // the parent is asked for the weekly one today, not for the monthly one
        ChatActivity parentChat = openChat(main(signIn(PARENT).getUserId()), groupId);
        click(parentChat.findViewById(R.id.iv_check_in_manage));
        CheckInHistoryActivity list = startedBy(parentChat, CheckInHistoryActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_check_in);
        // The monthly task is listed first, only for details, since today is not its day; the
        // weekly one asks for a check-in.
        waitFor(() -> row(rows, 1) != null);
        assertEquals("每月总结", text(row(rows, 0), R.id.tv_title));
        assertEquals("查看详情", text(row(rows, 0), R.id.tv_status));
        assertEquals("每周朗读", text(row(rows, 1), R.id.tv_title));
        assertEquals("去打卡", text(row(rows, 1), R.id.tv_status));

        // checking in for the monthly one from its card is refused today
        CheckInSubmitActivity submit = submitFromCard(parentChat);
        assertEquals("每月总结", text(submit.getWindow().getDecorView(), R.id.tv_title));
        click(submit.findViewById(R.id.btn_pic_upload));
        pick(submit, picture("总结.png"));
        waitFor(() -> count(submit, R.id.rv_files) == 1);
        click(submit.findViewById(R.id.btn_submit));
        // The submission is refused on a day outside the term, and no record is kept.
        waitFor(() -> "今天不是打卡日".equals(latestToast()));
        assertTrue(records().isEmpty());
    }

    @Test
    public void aCheckInAfterTheDeadlineIsRefused() throws Exception {
        String groupId = classGroup();
        // A task that ends three seconds from now, with `termType` 1.
        LocalDateTime end = LocalDateTime.now().plusSeconds(3);
        task(groupId, "限时朗读", 3, 1, null, end);
        CheckInSubmitActivity submit = submitFromCard(openChat(main(signIn(PARENT).getUserId()), groupId));
        click(submit.findViewById(R.id.btn_pic_upload));
        pick(submit, picture("朗读.png"));
        waitFor(() -> count(submit, R.id.rv_files) == 1);
        // The task's end is a real time, so the test waits on the wall clock until one second past
        // it.
        while (!LocalDateTime.now().isAfter(end.plusSeconds(1))) {
            Thread.sleep(100);
        }
        click(submit.findViewById(R.id.btn_submit));
        waitFor(() -> "打卡已截止".equals(latestToast()));
        assertTrue(records().isEmpty());
        // After the refusal the screen stays open.
        assertFalse(submit.isFinishing());
    }

    @Test
    public void picturesAndDocumentsAreCheckedForSizeAndTypeBeforeUploading() throws Exception {
        String groupId = classGroup();
        String pictures = dailyTask(groupId, 3);
        String documents = dailyTask(groupId, 5);
        MainActivity main = main(signIn(PARENT).getUserId());
        int kept;
        synchronized (server.store()) {
            // The server's file count before any picking; it must be unchanged at the end, so no
            // refused file was uploaded.
            kept = server.store().files.size();
        }

        CheckInSubmitActivity submit = submitScreen(main, pictures);
        click(submit.findViewById(R.id.btn_pic_upload));
        // The provider reports 11 MB (10 MB plus 1 MB) though only 16 bytes exist, so the refusal
        // rests on the reported size.
        pick(submit, document(MEDIA, "大图.png", "image/png", 10L * 1024 * 1024 + 1024 * 1024, new byte[16]));
        assertEquals("图片不能超过规定大小", latestToast());
        click(submit.findViewById(R.id.btn_pic_upload));
        // A GIF of an allowed size is refused for its type.
        pick(submit, document(MEDIA, "动图.gif", "image/gif", 2048, new byte[16]));
        assertEquals("仅支持JPG、PNG格式", latestToast());

        CheckInSubmitActivity files = submitScreen(main, documents);
        click(files.findViewById(R.id.btn_file_upload));
        // A 51 MB PDF is refused on a documents task.
        pick(files, document(MEDIA, "作业.pdf", "application/pdf", 51L * 1024 * 1024, new byte[16]));
        assertEquals("文件不能超过规定大小", latestToast());
        click(files.findViewById(R.id.btn_file_upload));
        // A plain text file is refused for its type.
        pick(files, document(MEDIA, "作业.txt", "text/plain", 2048, new byte[16]));
        assertEquals("仅支持PDF、DOC、DOCX、XLS、XLSX格式", latestToast());

        // The pause gives any stray upload time to reach the server before the count is compared.
        Thread.sleep(300);
        synchronized (server.store()) {
            assertEquals(kept, server.store().files.size());
        }
        assertEquals(0, count(submit, R.id.rv_files));
        assertEquals(0, count(files, R.id.rv_files));
    }

    /** The submit screen for a task, started as the list starts it. */
    private CheckInSubmitActivity submitScreen(Activity from, String taskId) {
        // The task's details are fetched through the API as the signed-in user and handed to the
        // submit screen.
        CheckInSubmitActivity.start(from, call(ApiService.post("chat/check-in/detail").addParam("id", taskId),
                CheckInBean.class));
        return startedBy(from, CheckInSubmitActivity.class);
    }

    @Test
    public void documentsFromOutsideTheMediaProviderAreAttachedAndCheckedIn() throws Exception {
        String groupId = classGroup();
        String taskId = dailyTask(groupId, 5);
        // The create screen runs as the teacher, who is still signed in from `classGroup`.
        CheckInCreateActivity create = create(Robolectric.buildActivity(Activity.class).setup().get(), groupId);
        click(create.findViewById(R.id.cl_upload));
        // A PDF from the downloads provider reporting 3 × 1024 = 3072 bytes, which the row shows
        // as "3KB".
        pick(create, document(DOWNLOADS, "朗读要求.pdf", "application/pdf", 3 * 1024, "要求".getBytes()));
        RecyclerView uploads = create.findViewById(R.id.rv_uploads);
        waitFor(() -> row(uploads, 0) != null);
        assertEquals("朗读要求.pdf", text(row(uploads, 0), R.id.tv_name));
        assertEquals("3KB", text(row(uploads, 0), R.id.tv_size));

        signIn(PARENT);
        // The parent then attaches a DOCX from the downloads provider to a type 5 task.
        CheckInSubmitActivity submit = submitScreen(Robolectric.buildActivity(Activity.class).setup().get(), taskId);
        click(submit.findViewById(R.id.btn_file_upload));
        pick(submit, document(DOWNLOADS, "notes.docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 2048, "笔记".getBytes()));
        waitFor(() -> count(submit, R.id.rv_files) == 1);
        click(submit.findViewById(R.id.btn_submit));
        waitFor(() -> "提交成功".equals(latestToast()));
        // The stored file URL ends with the picked document's name.
        assertTrue(records().get(0).files.get(0).endsWith("/notes.docx"));
    }
}
