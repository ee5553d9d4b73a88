/*
 * Covers sync practice and subject-focused practice: a subject and textbook picked through the
 * option pickers, and chapters or lessons checked in the chapter list. The session the server
 * creates for the answer page is checked for type, difficulty, time limit and the categories its
 * questions come from. Further tests check that a student without a semester is sent to the
 * profile, that the subject picker opens on the current subject, and that changing subject leaves
 * practice disabled.
 */
package com.torrono.mobile.zjt.module.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.challenge.activity.PracticeSyncActivity;
import com.torrono.mobile.zjt.module.challenge.activity.SubjectFocusedPracticeActivity;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Sync practice and subject-focused practice: subject, textbook and chapters picked, then a
 * practice session from the question bank on the H5 answer page; a semester is needed first.
 */
public class PracticeTest extends LearningTabTest {

    /** Picks the textbook once the screen has the subject's list. */
    private static void pickTextbook(Activity screen, String name) {
        // The textbook list loads after the subject is picked, and until then the picker would
        // have no rows; the screen's mTextbookList field is read through reflection.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(screen, "mTextbookList")).isEmpty());
        click(screen.findViewById(R.id.tv_textbook));
        pick(name);
        // The chapter list becomes visible only once a textbook is chosen.
        waitFor(() -> screen.findViewById(R.id.cl_chapter_list).getVisibility() == View.VISIBLE);
    }

    private static RecyclerView.ViewHolder chapterRow(Activity screen, int position) {
        RecyclerView chapters = screen.findViewById(R.id.chapters);
        // The list is laid out first so the holder at the position is not null.
        laidOut(chapters, 2000);
        return chapters.findViewHolderForAdapterPosition(position);
    }

    /** Sync practice of the 8th grade's maths book with its first chapter checked. */
    private PracticeSyncActivity syncPracticeWithTheFirstChapterChecked() {
        MainActivity activity = openLearningTab("8", "1");
        click(tabView(activity, R.id.btn_go_practice));
        PracticeSyncActivity screen = startedBy(activity, PracticeSyncActivity.class);

        click(screen.findViewById(R.id.tv_subject));
        pick("数学");
        pickTextbook(screen, "八年级上册-人教版");
        // Practice stays disabled until at least one chapter is checked.
        assertFalse(screen.findViewById(R.id.btn_go_practice).isEnabled());
        click(chapterRow(screen, 0).itemView.findViewById(R.id.cb_chapter));
        assertTrue(screen.findViewById(R.id.btn_go_practice).isEnabled());
        return screen;
    }

    @Test
    public void syncPracticeOfCheckedChaptersAtAChosenDifficultyOpensTheAnswerPage() {
        PracticeSyncActivity screen = syncPracticeWithTheFirstChapterChecked();
        // This difficulty option gives the session difficulty "standard" with a limitDuration of
        // 30.
        click(screen.findViewById(R.id.cl_middle_wrapper));
        click(screen.findViewById(R.id.btn_go_practice));

        Store.Challenge challenge = answerPageOpenedBy(screen);
        assertEquals("synchronize", challenge.challengeType);
        assertEquals("standard", challenge.difficulty);
        assertEquals(Integer.valueOf(30), challenge.limitDuration);
        // Ten questions, each from a lesson of chapter 1 of book 8-2-1-1.
        assertEquals(10, challenge.questions.size());
        for (JsonObject question : challenge.questions) {
            assertTrue(question.get("category").getAsString().startsWith("8-2-1-1-c1-"));
        }
        synchronized (server.store()) {
            // The picked textbook is saved on the server as the student's first textbook.
            assertEquals("8-2-1-1", server.store().students.get(studentId).textbooks.get(0).bookId);
        }
    }

    @Test
    public void withoutASemesterPracticeSendsTheUserToTheProfile() {
        // A null semester leaves the student with none.
        MainActivity activity = openLearningTab("8", null);
        click(tabView(activity, R.id.btn_go_practice));
        PracticeSyncActivity screen = startedBy(activity, PracticeSyncActivity.class);

        // Without a semester, the practice button opens a dialog instead of a session.
        click(screen.findViewById(R.id.btn_go_practice));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), TextView.class, "请在个人信息里设置学期") != null);
        click(find(dialog.getWindow().getDecorView(), TextView.class, "设置"));
        assertEquals(EditUserInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectPracticeOfOneLessonFromItsCard() {
        MainActivity activity = openLearningTab("8", "1");
        click(tabView(activity, R.id.cl_training_physics));
        SubjectFocusedPracticeActivity screen = startedBy(activity, SubjectFocusedPracticeActivity.class);
        // The physics card opens the screen with its subject already set.
        assertEquals("物理", text(screen, R.id.tv_subject));

        pickTextbook(screen, "八年级下册-北师大版");
        // The second chapter's lessons; checking the second lesson below gives category
        // 8-4-2-2-c2-2.
        RecyclerView lessons = chapterRow(screen, 1).itemView.findViewById(R.id.rl_chapter_item);
        laidOut(lessons, 800);
        // a check box reports changes, not clicks: the tap toggles it
        lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_chapter_item).performClick();
        click(screen.findViewById(R.id.btn_go_practice));

        Store.Challenge challenge = answerPageOpenedBy(screen);
        assertEquals("subject", challenge.challengeType);
        // Physics has subject code "4", matching the 4 in book id 8-4-2-2.
        assertEquals("4", challenge.subjectCode);
        assertEquals(10, challenge.questions.size());
        for (JsonObject question : challenge.questions) {
            assertEquals("8-4-2-2-c2-2", question.get("category").getAsString());
        }
    }

    @Test
    public void theSubjectPickerOpensOnTheCurrentSubjectOfTheGradesList() {
        MainActivity activity = openLearningTab("3", "1");
        click(tabView(activity, R.id.cl_training_science));
        SubjectFocusedPracticeActivity screen = startedBy(activity, SubjectFocusedPracticeActivity.class);

        click(screen.findViewById(R.id.tv_subject));
        // Confirming without tapping a row keeps the row the picker opened on, which is 科学 from
        // the card.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定"));
        assertEquals("科学", text(screen, R.id.tv_subject));
    }

    @Test
    public void anotherSubjectDropsTheCheckedChaptersAndPracticeWaits() {
        PracticeSyncActivity screen = syncPracticeWithTheFirstChapterChecked();
        click(screen.findViewById(R.id.tv_subject));
        pick("物理");
        // The checked chapter belonged to maths, so after the switch practice is disabled again.
        assertFalse(screen.findViewById(R.id.btn_go_practice).isEnabled());
    }
}
