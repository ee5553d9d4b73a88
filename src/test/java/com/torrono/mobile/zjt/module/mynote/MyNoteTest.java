/*
 * Checks the notes list screen and its detail screen against three seeded notes that differ in
 * subject, grade and semester. Before each test a student is seeded and signed in, the grade,
 * semester and subject lists are fetched through the API and saved in Config, and the notes are
 * put straight into the store. Tests start MyNoteActivity through its static start methods and
 * read the titles of the current ViewPager2 page's list. They then filter with the grade and
 * semester popup, delete in manage mode, or open a note's detail and its edit intent.
 */
package com.torrono.mobile.zjt.module.mynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.NotesEditActivity;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteDetailActivity;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.standin.Store;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * My notes: a maths note of eighth grade's first semester, a maths note of third grade's second
 * and a Chinese note of eighth grade's second.
 */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class MyNoteTest extends StandInTest {
    private static final String PHONE = "13800000073";

    @Before
    public void signInWithNotes() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        // The four kinds of codes are requested in one call, and the answer is saved in Config,
        // where the screens read their subjects, grades and semesters.
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
        // Arguments are title, subject code, grade code, semester code and creation time; the
        // times fall in this order, matching the newest-first lists the tests expect.
        keep("勾股定理", "2", "8", "1", "2026-12-03 09:30:00");
        keep("乘法口诀", "2", "3", "2", "2026-12-02 09:30:00");
        keep("古诗", "1", "8", "2", "2026-12-01 09:30:00");
    }

    /** A note of the signed-in student, as the notes feature keeps it. */
    private void keep(String title, String subject, String grade, String semester, String created) {
        synchronized (server.store()) {
            Store.Note note = new Store.Note();
            note.id = server.store().nextId();
            // Takes the first student the map returns, which is the single student seeded for
            // PHONE.
            note.studentId = server.store().students.values().iterator().next().id;
            note.title = title;
            note.content = title + "的要点";
            note.subjectCode = subject;
            note.gradeCode = grade;
            note.semesterCode = semester;
            note.imageUrl = server.apiUrl() + "none.jpg";
            note.createTime = created;
            // Each note carries one tag, which the detail screen and the edit intent both show.
            Store.NoteTag tag = new Store.NoteTag();
            tag.name = "重点";
            note.tagList.add(tag);
            server.store().notes.put(note.id, note);
        }
    }

    /** My notes as the screen's start opens them, on a subject or on all. */
    private static MyNoteActivity openNotes(String subjectCode) {
        // A bare Activity serves only to start MyNoteActivity, so startedBy can take the started
        // screen from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (subjectCode == null) {
            MyNoteActivity.start(from);
        } else {
            MyNoteActivity.start(from, subjectCode);
        }
        return startedBy(from, MyNoteActivity.class);
    }

    private static RecyclerView list(MyNoteActivity notes) {
        ViewPager2 pager = notes.findViewById(R.id.vp_subject);
        // The first child of ViewPager2 is its internal RecyclerView, whose layout manager gives
        // the page at the current item, or null while it is not laid out.
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        return page == null ? null : page.findViewById(R.id.rv_note_list);
    }

    /** The titles of the notes the visible page shows. */
    private static List<String> titles(MyNoteActivity notes) {
        RecyclerView list = list(notes);
        List<String> titles = new ArrayList<>();
        // Returns an empty list while the page or its list is not shown, so waits keep polling
        // instead of failing.
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static View option(RecyclerView grid, String text) {
        // A short idle lets the popup's grid lay out its options before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView option = grid.getChildAt(i).findViewById(R.id.tv_option);
            if (text.contentEquals(option.getText())) {
                return option;
            }
        }
        // Throws instead of returning null, so a missing option fails with its text.
        throw new AssertionError("no option " + text);
    }

    /**
     * Opens the popup, picks a grade only when one is given, always picks a semester, then
     * confirms.
     */
    private static void filter(MyNoteActivity notes, String grade, String semester) {
        click(notes.findViewById(R.id.ll_grade_semester));
        if (grade != null) {
            click(option(notes.findViewById(R.id.rv_grade), grade));
        }
        click(option(notes.findViewById(R.id.rv_semester), semester));
        click(notes.findViewById(R.id.btn_grade_semester_ok));
    }

    @Test
    public void notesOpenOnTheirSubjectAndFilterByGradeAndSemester() {
        // Subject code "2" opens page index 2, where both maths notes show across grades, newest
        // first.
        MyNoteActivity notes = openNotes("2");
        waitFor(() -> titles(notes).size() == 2);
        assertEquals(2, ((ViewPager2) notes.findViewById(R.id.vp_subject)).getCurrentItem());
        assertEquals("[勾股定理, 乘法口诀]", titles(notes).toString());

        // another stage than "不限"'s: back to all subjects
        filter(notes, "八年级", "上学期");
        // Only the note with grade 8 and semester 1 is left; the label joins the grade name and
        // the semester.
        waitFor(() -> titles(notes).toString().equals("[勾股定理]"));
        assertEquals(0, ((ViewPager2) notes.findViewById(R.id.vp_subject)).getCurrentItem());
        assertEquals("八年级·上", ((TextView) notes.findViewById(R.id.tv_grade_semester)).getText().toString());
        // the semester alone
        filter(notes, null, "下学期");
        // Keeping grade 8 and switching to semester 2 leaves only the note with subject 1.
        waitFor(() -> titles(notes).toString().equals("[古诗]"));
        // another stage while on all subjects
        filter(notes, "三年级", "下学期");
        // Grade 3 with semester 2 matches only the maths note of that grade.
        waitFor(() -> titles(notes).toString().equals("[乘法口诀]"));
    }

    @Test
    public void aNoteIsDeletedAndAnotherSeenAndEdited() {
        MyNoteActivity notes = openNotes(null);
        waitFor(() -> titles(notes).size() == 3);
        // In manage mode, delete with nothing selected only shows a toast.
        click(notes.findViewById(R.id.ll_manager));
        click(notes.findViewById(R.id.btn_delete));
        assertEquals("暂未选中笔记", latestToast());
        // Selecting the second row puts the count 1 on the delete button; deleting then removes
        // that note from the list and the store.
        click(list(notes).getChildAt(1));
        assertEquals("删除(1)", ((TextView) notes.findViewById(R.id.btn_delete)).getText().toString());
        click(notes.findViewById(R.id.btn_delete));
        waitFor(() -> titles(notes).size() == 2);
        assertEquals("[勾股定理, 古诗]", titles(notes).toString());
        synchronized (server.store()) {
            assertEquals(2, server.store().notes.size());
        }

        // Leaves manage mode, so a tap on a row opens the note instead of selecting it.
        click(notes.findViewById(R.id.tv_cancel));
        // a new note starts at the notes camera
        click(notes.findViewById(R.id.iv_add_note));
        // The add button's intent carries the notes section of the camera screen.
        assertEquals(CameraCaptureActivity.SECTION_NOTES, shadowOf(notes).getNextStartedActivity().getIntExtra("section", -1));
        click(list(notes).getChildAt(0));
        MyNoteDetailActivity detail = startedBy(notes, MyNoteDetailActivity.class);
        TextView views = detail.findViewById(R.id.tv_view_count);
        // Opening the detail counts a view; the count shows once the detail has loaded.
        waitFor(() -> "阅读1次".contentEquals(views.getText()));
        assertEquals("勾股定理", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail shows the creation time with year, month and day only; the edit intent below
        // carries it with hours and minutes.
        assertEquals("2026年12月03日", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("重点", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.flow_tag_layout)).getChildAt(0)).getText().toString());

        click(detail.findViewById(R.id.ll_see_text));
        // The note's text opens in a DialogFragment tagged SeeImgDialog, which shows the content
        // that keep() derived from the title.
        DialogFragment text = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("SeeImgDialog");
        assertEquals("勾股定理的要点", ((TextView) text.getDialog().findViewById(R.id.tv_content)).getText().toString());
        text.dismiss();
        // Idling lets the dismissal finish before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        click(detail.findViewById(R.id.iv_edit_note));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(NotesEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2026年12月03日 09:30", edit.getStringExtra("time"));
        assertEquals("[重点]", edit.getStringArrayListExtra("tags").toString());
        // The edit intent carries the note's grade code, its tags and its time.
        assertEquals("8", edit.getStringExtra("gradeCode"));
    }
}
