/*
 * Checks the learning tab's cards. For a guest, it checks what the tab shows and where tapping a
 * card leads. For the signed-in student, it checks the record counts read from the server's store,
 * and which subject cards show for the grade before and after the grade dialog switches it. The
 * switched grade is also checked as saved on the server.
 */
package com.torrono.mobile.zjt.module.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The learning tab: a guest's view, the student's record counts, the grade's subject cards and
 * the grade switch.
 */
public class ChallengeFragmentTest extends LearningTabTest {

    @Test
    public void aGuestIsSentToLoginFromACard() {
        // No sign-in happens here, so the tab is seen as a guest's.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(activity, "学习");
        waitFor(() -> learningTab(activity) != null);

        // A guest has no records, so the count is zero.
        assertEquals("0道错题记录", subTitle(activity, R.id.card_question_list));
        click(tabView(activity, R.id.btn_go_practice));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordCardsCountTheStudentsQuestionsNotesAndPapers() {
        openLearningTab("8", "1");
        // Seeding holds the store's lock, as every read of the store in these tests does, because
        // the app's requests reach the same store.
        synchronized (server.store()) {
            Store store = server.store();
            // Types 1 and 3 give one question each; the cards below count one as 错题 and the other
            // as 难题.
            for (int type : new int[]{1, 3}) {
                Store.WrongQuestion question = new Store.WrongQuestion();
                question.id = "q" + type;
                question.userId = studentId;
                question.questionType = type;
                store.wrongQuestions.put(question.id, question);
            }
            Store.Note note = new Store.Note();
            note.id = "n1";
            note.studentId = studentId;
            store.notes.put(note.id, note);
            Store.RestoredPaper restored = new Store.RestoredPaper();
            restored.id = "p1";
            restored.studentId = studentId;
            store.restoredPapers.put(restored.id, restored);
            Store.WrongPaper wrongPaper = new Store.WrongPaper();
            wrongPaper.id = "p2";
            wrongPaper.studentId = studentId;
            store.wrongPapers.put(wrongPaper.id, wrongPaper);
        }

        // the counts are read again when the tab comes back
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(activity, "学习");
        // The wait covers both the tab's view and the count loaded into it.
        waitFor(() -> learningTab(activity) != null
                && "1道错题记录".equals(subTitle(activity, R.id.card_question_list)));
        assertEquals("1道难题记录", subTitle(activity, R.id.card_my_puzzle));
        assertEquals("1条学习笔记", subTitle(activity, R.id.card_my_note));
        // The restored paper and the wrong paper together make 2.
        assertEquals("2份试卷记录", subTitle(activity, R.id.card_my_paper));
    }

    private static String subTitle(MainActivity activity, int card) {
        return ((TextView) tabView(activity, card).findViewById(R.id.tv_sub_title)).getText().toString();
    }

    @Test
    public void theCardsFollowTheGradeAndSwitchingItShowsTheOtherSubjects() {
        MainActivity activity = openLearningTab("8", "1");
        assertEquals("八年级", ((TextView) tabView(activity, R.id.tv_grade)).getText().toString());
        // Grade 8 shows physics and hides science; after the switch to grade 3 it is the reverse.
        assertEquals(View.VISIBLE, tabView(activity, R.id.cl_training_physics).getVisibility());
        assertEquals(View.GONE, tabView(activity, R.id.cl_training_science).getVisibility());

        click(tabView(activity, R.id.tv_grade));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectGradeDialog");
        // The dialog's view is created after the click returns, so the test waits for it.
        waitFor(() -> dialog.getView() != null);
        RecyclerView primary = dialog.requireView().findViewById(R.id.rv_primary);
        laidOut(primary, 600);
        // The third row of the primary list, 三年级.
        click(primary.findViewHolderForAdapterPosition(2).itemView);
        click(dialog.requireView().findViewById(R.id.btn_confirm));

        waitFor(() -> "三年级".equals(((TextView) tabView(activity, R.id.tv_grade)).getText().toString()));
        assertEquals("已切换到三年级模式", latestToast());
        assertEquals(View.GONE, tabView(activity, R.id.cl_training_physics).getVisibility());
        assertEquals(View.VISIBLE, tabView(activity, R.id.cl_training_science).getVisibility());
        synchronized (server.store()) {
            // The grade chosen in the dialog is stored on the server as "3".
            assertEquals("3", server.store().students.get(studentId).gradeId);
        }
    }
}
