/*
 * Drives the notes card end to end against the test server. A picture is picked on the camera
 * screen, the edit screen fills title, content, subject and grade from the recognised text, and
 * the first save asks for subject, grade and semester before the note reaches the store. Other
 * cases cover a refused upload, a picture with no lines, and editing a kept note both with and
 * without the grade and subject lists in Config. Every read or write of server.store() holds the
 * store's lock.
 */
package com.torrono.mobile.zjt.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.NotesEditActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes from the home tab's notes card: a picked photo read by OCR, edited and filed under a
 * subject; an existing note edited.
 */
public class NotesTest extends CameraFeatureTest {

    /**
     * Three rows of four ints, handed to picture() as the lines drawn on it; the recognised
     * content expected below counts them, giving 共3行 for these three rows.
     */
    private static final int[][] THREE_LINES = {{20, 30, 10, 250}, {60, 70, 10, 200}, {100, 110, 10, 150}};

    private List<Store.Note> notes() {
        // Copies the notes into a new list while holding the store lock, so later changes to the
        // store do not alter the list; callers that use get(0) expect exactly one note.
        synchronized (server.store()) {
            return new ArrayList<>(server.store().notes.values());
        }
    }

    private NotesEditActivity addNote(String fileName, int[]... lines) {
        // Opens the home tab, taps the notes card to reach the camera screen, then picks a 300×200
        // picture and expects the note editor to be the screen started.
        CameraCaptureActivity camera = camera(openHome(), R.id.cl_notes);
        return pick(camera, picture(fileName, 300, 200, lines), NotesEditActivity.class);
    }

    private static String field(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A maths note of the signed-in student, kept on the server. */
    private Store.Note keepNote() {
        Store.Note note = new Store.Note();
        synchronized (server.store()) {
            note.id = server.store().nextId();
            // The student id is read from the PHONE user's current student, so the note belongs to
            // whoever is signed in; subject code 2 matches the 数学 tag that edit() passes.
            note.studentId = server.store().userByPhone(PHONE).currentStudentId;
            note.title = "三角形";
            note.content = "内角和180度";
            note.subjectCode = "2";
            note.gradeCode = "8";
            note.semesterCode = "1";
            server.store().notes.put(note.id, note);
        }
        return note;
    }

    /** The note opened for editing as its detail screen opens it. */
    private static NotesEditActivity edit(Store.Note note) {
        // The editor is started from a plain Activity, and startedBy then builds the editor from
        // the intent that activity launched.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> tags = new ArrayList<>(List.of("数学"));
        // Subject, grade and semester codes 2, 8 and 1 match the kept note; the picture is a fresh
        // three-line one, not an image stored on the server.
        NotesEditActivity.startForEditNote(detail, note.id, picture("note.png", 300, 200, THREE_LINES).getPath(),
                note.title, note.content, "2026年12月01日 10:00", "2", "8", "1", tags);
        return startedBy(detail, NotesEditActivity.class);
    }

    @Test
    public void aPickedNoteIsReadEditedAndFiledUnderTheChosenSubject() {
        NotesEditActivity activity = addNote("数学_三角形.png", THREE_LINES);

        // The save button becomes visible only once recognition has filled the fields, so the
        // reads below wait for it.
        waitFor(() -> activity.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        assertEquals("三角形", field(activity, R.id.edt_title));
        // The content is made from the title taken from the file name, the three rows of
        // THREE_LINES and the 300×200 picture size.
        assertEquals("《三角形》共3行笔记，图片300×200。", field(activity, R.id.edt_content));
        assertEquals("数学", field(activity, R.id.tv_subject));
        assertEquals("八年级", field(activity, R.id.tv_grade));

        ((EditText) activity.findViewById(R.id.edt_title)).setText("三角形的内角和");
        click(activity.findViewById(R.id.btn_save));
        // the first save asks where to file the note
        pickOptions("数学", "八年级", "下学期");
        // The editor finishing marks the end of the save; the next screen it started is then the
        // note list.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyNoteActivity.class.getName(), next.getComponent().getClassName());
        Store.Note note = notes().get(0);
        assertEquals("三角形的内角和", note.title);
        assertEquals("2", note.subjectCode);
        assertEquals("8", note.gradeCode);
        // The third pick, 下学期, is stored as semester code 2, whereas the kept note used in the
        // edit tests has code 1.
        assertEquals("2", note.semesterCode);
        assertEquals("数学", note.tagList.get(0).name);
        synchronized (server.store()) {
            // The note's image URL must match a stored file of type note, which shows that the
            // picture was uploaded for it.
            assertTrue(note.imageUrl, server.store().files.values().stream()
                    .anyMatch(file -> file.url.equals(note.imageUrl) && "note".equals(file.type)));
        }
    }

    @Test
    public void aNoteWhosePictureCannotBeUploadedIsNotSaved() {
        NotesEditActivity activity = addNote("数学_三角形.png", THREE_LINES);
        waitFor(() -> activity.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        synchronized (server.store()) {
            // Refusal is turned on only after recognition has finished, so reading the picture
            // still works and only the upload made by the save fails.
            server.store().uploadsRefused = true;
        }
        click(activity.findViewById(R.id.btn_save));
        pickOptions("数学", "八年级", "下学期");
        // Taken right after the picks, so this is the dialog the save opened; once it closes, the
        // upload attempt has ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());

        assertEquals("图片上传失败", latestToast());
        assertFalse(activity.isFinishing());
        assertTrue(notes().isEmpty());
    }

    @Test
    public void aPhotoWithoutWritingIsNotTakenForANote() {
        NotesEditActivity activity = addNote("空白.png");

        // No lines are drawn, so recognition finds nothing; the toast is awaited because it
        // appears only after recognition returns.
        waitFor(() -> "无法识别，请重新拍摄试试!".equals(latestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        assertTrue(notes().isEmpty());
    }

    @Test
    public void anExistingNoteIsEditedAndMovedToAnotherSubject() {
        // Opening the home tab loads the grade and subject lists that the subject picker needs,
        // unlike the last test.
        openHome();
        NotesEditActivity activity = edit(keepNote());
        assertEquals("内角和180度", field(activity, R.id.edt_content));

        ((EditText) activity.findViewById(R.id.edt_content)).setText("三角形内角和是180度");
        click(activity.findViewById(R.id.tv_alter));
        // The picked subject shows in tv_subject at once; physics is stored as subject code 4, as
        // checked below.
        pickOptions("物理", "八年级", "上学期");
        assertEquals("物理", field(activity, R.id.tv_subject));
        click(activity.findViewById(R.id.btn_save));

        waitFor(() -> "编辑笔记成功".equals(latestToast()));
        assertTrue(activity.isFinishing());
        assertEquals("三角形内角和是180度", notes().get(0).content);
        assertEquals("4", notes().get(0).subjectCode);
    }

    @Test
    public void anExistingNoteIsEditedWithoutGradeAndSubjectLists() {
        // signed in, but the lists the home tab loads were never fetched
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        assertNull(Config.getGradeSubjectInfo());
        NotesEditActivity activity = edit(keepNote());
        assertEquals("内角和180度", field(activity, R.id.edt_content));
        // there is no subject to pick from
        Dialog shown = ShadowDialog.getLatestDialog();
        click(activity.findViewById(R.id.tv_alter));
        assertEquals(shown, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.edt_content)).setText("三角形内角和是180度");
        click(activity.findViewById(R.id.btn_save));
        waitFor(() -> "编辑笔记成功".equals(latestToast()));
        assertEquals("三角形内角和是180度", notes().get(0).content);
        // With nothing to pick, only the content changes and the note keeps subject code 2.
        assertEquals("2", notes().get(0).subjectCode);
    }
}
