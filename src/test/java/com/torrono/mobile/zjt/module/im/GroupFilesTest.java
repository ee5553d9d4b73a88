/*
 * Drives the group files and group album screens under Robolectric, then checks the server store.
 * `classGroup` creates the group as the teacher, lets the parent in and leaves the parent signed
 * in. Screens are opened from a bare host activity through `open`, or from the group settings.
 * Picked files are fed in through `pick`, and lists are read with `rows`, which joins each bound
 * row's text or "[image]" with '|'. `settle` waits until the HTTP client has no running calls;
 * `kept` copies a store list while holding the store's lock.
 */
package com.torrono.mobile.zjt.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.module.im.activity.GroupAlbumActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupFilesActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupManageActivity;
import com.torrono.mobile.zjt.module.im.fragment.GroupFiletListFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import okhttp3.MediaType;

/**
 * A group's files and album, from the group settings: a member uploads a file and finds it under
 * its type's tab, selects, downloads and deletes it; pictures are uploaded (nine at most), shown
 * under their date header with the count, previewed, saved and deleted. The rules: the 50 MB limit
 * of a file, who may delete a file, and the album's date headers.
 */
public class GroupFilesTest extends StandInTest {
    /**
     * Accounts the server is seeded with and signed in as.
     */
    private static final String TEACHER = "13900000031";
    private static final String PARENT = "13800000031";

    /**
     * The teacher's group "三年二班" that the parent asked to join and was let in; the app is left
     * signed in as the parent. Returns the group id.
     */
    private String classGroup() {
        // Only the teacher is seeded here; the parent is signed in without seeding.
        server.seedTeacher(TEACHER);
        signIn(TEACHER);
        String groupId = call(ApiService.post("chat/support/create-chat-group").addParam("name", "三年二班")
                .addParam("schoolName", "实验小学").addParam("grade", "3"), String.class);
        // The parent's id is captured before switching accounts, because the teacher's accept call
        // names it through `fromUserId`.
        String parentId = signIn(PARENT).getUserId();
        // The parent applies with no student list; the teacher then accepts with `handleResult` 1.
        call(ApiService.post("chat/support/join-chat-group").addParam("groupId", groupId)
                .addParam("applyMsg", "我是家长"), String.class);
        signIn(TEACHER);
        call(ApiService.post("chat/support/handle-join-chat-group").addParam("groupId", groupId)
                .addParam("fromUserId", parentId).addParam("handleResult", 1), String.class);
        // Signing back in as the parent makes every screen below run as a member.
        signIn(PARENT);
        return groupId;
    }

    /** The screen that the start method, called from another screen, opens. */
    private static <T extends Activity> T open(Consumer<Activity> start, Class<T> screen) {
        // The bare host gives the start method an activity to start from; `startedBy` then returns
        // the screen it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return startedBy(from, screen);
    }

    /** The group settings screen as the chat opens it for a member. */
    private static GroupManageActivity groupSettings(String groupId) {
        // The member flag is false, and "sg_" followed by the group id is passed along with the id
        // itself.
        return open(from -> GroupManageActivity.start(from, false, "sg_" + groupId, groupId), GroupManageActivity.class);
    }

    private static File write(String name, byte[] bytes) throws IOException {
        // Files go to the app's cache directory and replace any earlier file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real 40×30 PNG, so that the album gets a picture that decodes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the picker the screen opened last with the files. */
    private static void pick(Activity screen, String action, File... files) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        Intent result = new Intent();
        // A single file picked through `ACTION_GET_CONTENT` comes back as the result's data. Every
        // other case, including one picture through `ACTION_PICK`, comes back as clip data with
        // one item per file.
        if (files.length == 1 && Intent.ACTION_GET_CONTENT.equals(action)) {
            result.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            result.setClipData(clip);
        }
        // The main looper is not idled here, so callers wait for the toast or rows that follow.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** The files page of a tab (all, document, image, video, other) once it has been made. */
    private static GroupFiletListFragment page(FragmentActivity screen, String type) {
        // Returns null until that tab's page exists and has a view, so callers poll it.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupFiletListFragment && fragment.getView() != null
                    && type.equals(fragment.requireArguments().getString("dataType"))) {
                return (GroupFiletListFragment) fragment;
            }
        }
        return null;
    }

    /** The rows a list shows, laid out as on a phone: each row's text, or "[image]" for a picture. */
    private static String rows(RecyclerView list) {
        // The list is laid out first, so holders exist for the positions read below.
        laidOut(list, 3000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView text = holder.itemView.findViewById(R.id.tv_file_name);
                // A row without a file name is read as a date header; a row with neither is a
                // picture. An album with one header and nine pictures reads "今天|" followed by nine
                // "[image]|".
                if (text == null) {
                    text = holder.itemView.findViewById(R.id.tv_header_date);
                }
                shown.append(text != null ? text.getText() : "[image]").append('|');
            }
        }
        return shown.toString();
    }

    /**
     * Until the app's requests are answered and handled: a files page asks for its list twice as
     * it starts (and a late answer would leave select mode).
     */
    private static void settle() {
        // First no running HTTP calls, then an idle main looper, so callbacks posted by answers
        // have run.
        waitFor(() -> ApiService.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recyclerView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap on a check box, as a user makes it (the file list counts pressed taps only). */
    private static void tick(View box) {
        // The pressed state is cleared again after the click, and the looper is idled so the
        // click's effects are applied.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Copied while holding the store's lock, because the server changes these lists.
     */
    private List<Store.GroupFile> kept(List<Store.GroupFile> list) {
        synchronized (server.store()) {
            return new ArrayList<>(list);
        }
    }

    @Test
    public void aFileUploadedFromTheGroupSettingsIsListedUnderItsTabThenDownloadedAndDeleted() throws IOException {
        String groupId = classGroup();
        GroupManageActivity settings = groupSettings(groupId);
        click(settings.findViewById(R.id.ll_group_file));
        GroupFilesActivity files = startedBy(settings, GroupFilesActivity.class);
        // The all tab shows its empty view before anything is uploaded.
        waitFor(() -> page(files, "all") != null
                && page(files, "all").requireView().findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);

        // Storage permission is granted before the upload tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(files.findViewById(R.id.ib_upload));
        // The contents are 7 Chinese characters, 3 bytes each in UTF-8, which is the 21 B the row
        // shows.
        pick(files, Intent.ACTION_GET_CONTENT, write("作业要求.pdf", "第一题到第五题".getBytes(StandardCharsets.UTF_8)));
        waitFor(() -> "上传成功".equals(latestToast()));
        RecyclerView all = list(page(files, "all"));
        waitFor(() -> rows(all).equals("作业要求.pdf|"));
        // The row's line begins with the size, then the uploader's display name, then the time.
        assertTrue(text(all.findViewHolderForAdapterPosition(0).itemView, R.id.tv_time).startsWith("21 B · 用户0031 · "));

        // the document tab lists it, the picture tab does not
        tick(files.findViewById(R.id.rb_image));
        waitFor(() -> page(files, "image") != null
                && page(files, "image").requireView().findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        tick(files.findViewById(R.id.rb_document));
        waitFor(() -> page(files, "document") != null && rows(list(page(files, "document"))).equals("作业要求.pdf|"));
        RecyclerView documents = list(page(files, "document"));
        // Answers to the page's list requests are let through before select mode is entered, so a
        // late answer cannot leave select mode.
        settle();

        // select it and download it
        tick(files.findViewById(R.id.cb_select_mode));
        // Select mode shows the action panel, and check boxes appear on the rows once they are
        // rebound.
        assertEquals(View.VISIBLE, files.findViewById(R.id.ll_action_panel).getVisibility());
        waitFor(() -> rows(documents) != null && documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).isShown());
        tick(documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select));
        waitFor(() -> text(files.getWindow().getDecorView(), R.id.tv_selected_count).equals("已选择 1 个"));
        click(files.findViewById(R.id.btn_download));
        // After the download the toast reports 1 of 1, and select mode is off again.
        waitFor(() -> "下载成功: 1/1".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!((CheckBox) files.findViewById(R.id.cb_select_mode)).isChecked());

        // select it again and delete it: gone from the list and from the server
        tick(files.findViewById(R.id.cb_select_mode));
        waitFor(() -> rows(documents) != null && documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).isShown());
        tick(documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select));
        click(files.findViewById(R.id.btn_delete));
        waitFor(() -> "删除成功".equals(latestToast()));
        waitFor(() -> page(files, "document").requireView().findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        // The deletion is made on the server as well as in the list.
        assertTrue(kept(server.store().groupFiles).isEmpty());
    }

    @Test
    public void aFileOver50MbIsRefusedBeforeItIsUploaded() throws IOException {
        String groupId = classGroup();
        GroupFilesActivity files = open(from -> GroupFilesActivity.start(from, groupId), GroupFilesActivity.class);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "运动会.mp4");
        // A sparse file one byte over 50 MB, made by setting its length rather than writing data.
        try (RandomAccessFile sparse = new RandomAccessFile(video, "rw")) {
            sparse.setLength(50L * 1024 * 1024 + 1);
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(files.findViewById(R.id.ib_upload));
        pick(files, Intent.ACTION_GET_CONTENT, video);
        // The file is refused before upload, and the store stays empty.
        waitFor(() -> "文件过大，请选择小于 50M 的文件".equals(latestToast()));
        assertTrue(kept(server.store().groupFiles).isEmpty());
    }

    @Test
    public void aMemberCannotDeleteAFileTheTeacherUploaded() throws IOException {
        String groupId = classGroup();
        // The teacher uploads the file through the API as a multipart request for the group.
        signIn(TEACHER);
        List<File> upload = List.of(write("课程表.xlsx", "周一 语文".getBytes(StandardCharsets.UTF_8)));
        call(ApiService.fileUpload("chat/file/files").addFiles(upload, "files", MediaType.parse("application/octet-stream"))
                .addParam("groupId", groupId), String.class);
        signIn(PARENT);
        GroupFilesActivity files = open(from -> GroupFilesActivity.start(from, groupId), GroupFilesActivity.class);
        waitFor(() -> page(files, "all") != null && rows(list(page(files, "all"))).equals("课程表.xlsx|"));
        RecyclerView all = list(page(files, "all"));
        settle();

        // The parent selects the teacher's file and tries to delete it.
        tick(files.findViewById(R.id.cb_select_mode));
        waitFor(() -> rows(all) != null && all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).isShown());
        tick(all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select));
        click(files.findViewById(R.id.btn_delete));
        // The deletion is refused with a toast; the file stays on the server and in the list.
        waitFor(() -> "只能删除自己上传的文件".equals(latestToast()));
        assertEquals(1, kept(server.store().groupFiles).size());
        assertEquals("课程表.xlsx|", rows(all));
    }

    @Test
    public void picturesUploadedToTheAlbumShowUnderTodayAndArePreviewedSavedAndDeleted() throws IOException {
        String groupId = classGroup();
        GroupManageActivity settings = groupSettings(groupId);
        click(settings.findViewById(R.id.ll_group_album));
        GroupAlbumActivity album = startedBy(settings, GroupAlbumActivity.class);
        waitFor(() -> album.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        // An empty album shows a count of zero.
        assertEquals("（0张）", text(album.getWindow().getDecorView(), R.id.tv_image_count));

        // ten picked: the first nine go up
        File[] pictures = new File[10];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = picture("photo" + i + ".png");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(album.findViewById(R.id.ib_upload));
        pick(album, Intent.ACTION_PICK, pictures);
        // The limit toast shows right after the pick. Nine pictures then upload, and a success
        // toast follows.
        assertEquals("一次最多只能9张哦", latestToast());
        waitFor(() -> "上传成功".equals(latestToast()));
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // Today's header, then nine picture cells.
        waitFor(() -> rows(grid).equals("今天|" + "[image]|".repeat(9)));
        assertEquals("（9张）", text(album.getWindow().getDecorView(), R.id.tv_image_count));
        assertEquals(9, kept(server.store().groupAlbum).size());

        // the newest opens in the preview
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        ImagePreviewDialog preview = (ImagePreviewDialog) album.getSupportFragmentManager().findFragmentByTag("image_preview");
        assertTrue(preview != null && preview.isAdded());
        assertEquals(kept(server.store().groupAlbum).get(8).fileUrl, preview.requireArguments().getString("imageUrl"));
        // The preview is dismissed at once, so later taps reach the grid.
        preview.dismissNow();

        // one selected, saved, then deleted
        tick(album.findViewById(R.id.cb_select_mode));
        // In select mode a tap selects the picture instead of opening the preview.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("已选择 1 张", text(album.getWindow().getDecorView(), R.id.tv_selected_count));
        click(album.findViewById(R.id.btn_download));
        waitFor(() -> "下载完成".equals(latestToast()));
        // Saving inserts one row into the external images collection of `MediaStore`.
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(album.getContentResolver()).getInsertStatements();
        assertEquals(1, saved.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        // Select mode is ticked again; the same picture is then selected and deleted.
        tick(album.findViewById(R.id.cb_select_mode));
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        click(album.findViewById(R.id.btn_delete));
        waitFor(() -> "删除成功".equals(latestToast()));
        // After the deletion the count and the store both show 8.
        waitFor(() -> text(album.getWindow().getDecorView(), R.id.tv_image_count).equals("（8张）"));
        assertEquals(8, kept(server.store().groupAlbum).size());
    }

    @Test
    public void albumPicturesAreGroupedUnderTodayYesterdayThisWeekAndEarlier() {
        String groupId = classGroup();
        // Today's midnight. Milliseconds are not cleared, but `time` formats whole seconds only.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar monday = (Calendar) today.clone();
        // Walks back to Monday, and stays put when today is Monday.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Rounding to whole days absorbs any leftover hour. On a Wednesday the result is 2.
        long daysSinceMonday = Math.round((today.getTimeInMillis() - monday.getTimeInMillis()) / 86400000.0);
        // newest first, as the server lists them: the first second of today, the last of
        // yesterday, the first of this week's Monday, the last second before it, a month ago
        List<String> times = new ArrayList<>();
        times.add(time(today, 0));
        times.add(time(today, -1));
        times.add(time(monday, 0));
        times.add(time(monday, -1));
        Calendar monthAgo = (Calendar) today.clone();
        monthAgo.add(Calendar.DAY_OF_YEAR, -30);
        times.add(time(monthAgo, 0));
        // Monday's first second is headed today, yesterday or this week, depending on today. The
        // second before it is yesterday when today is Monday, and earlier otherwise.
        String mondayLabel = daysSinceMonday == 0 ? "今天" : daysSinceMonday == 1 ? "昨天" : "本周";
        String sundayLabel = daysSinceMonday == 0 ? "昨天" : "更早";
        String[] labels = {"今天", "昨天", mondayLabel, sundayLabel, "更早"};
        // A header is written only when a label differs from the previous one. On a Wednesday this
        // gives "今天|[image]|昨天|[image]|本周|[image]|更早|[image]|[image]|".
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < labels.length; i++) {
            if (i == 0 || !labels[i].equals(labels[i - 1])) {
                expected.append(labels[i]).append('|');
            }
            expected.append("[image]|");
        }
        synchronized (server.store()) {
            // Pictures are added oldest first, the reverse of `times`. Each gets a fresh id, user
            // "0" and the same file URL.
            for (int i = times.size() - 1; i >= 0; i--) {
                Store.GroupFile picture = new Store.GroupFile();
                picture.id = server.store().nextId();
                picture.groupId = groupId;
                picture.userId = "0";
                picture.fileUrl = server.imApiUrl() + "/files/none.png";
                picture.addTime = times.get(i);
                server.store().groupAlbum.add(picture);
            }
        }

        GroupAlbumActivity album = open(from -> GroupAlbumActivity.start(from, groupId), GroupAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        waitFor(() -> rows(grid).equals(expected.toString()));
        assertEquals("（5张）", text(album.getWindow().getDecorView(), R.id.tv_image_count));
    }

    /** "yyyy-MM-dd HH:mm:ss" of the day's midnight moved by the seconds. */
    private static String time(Calendar day, int seconds) {
        Calendar at = (Calendar) day.clone();
        at.add(Calendar.SECOND, seconds);
        // Formatted in the default time zone, the same one the `Calendar` instances use.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(at.getTime());
    }

    @Test
    public void aSinglePicturePickedWithoutTheStoragePermissionGoesIntoTheAlbum() throws IOException {
        String groupId = classGroup();
        GroupAlbumActivity album = open(from -> GroupAlbumActivity.start(from, groupId), GroupAlbumActivity.class);
        waitFor(() -> album.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        click(album.findViewById(R.id.ib_upload));
        // No storage permission is granted in this test; the album still opens an `ACTION_PICK`
        // picker.
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The single picture comes back as the result's data, not as clip data.
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("photo.png"))));
        waitFor(() -> "上传成功".equals(latestToast()));
        // The one picture is stored in the group album.
        assertEquals(1, kept(server.store().groupAlbum).size());
    }
}
