/*
 * Drives the three analysis screens reached from the learning tab after one seeded maths practice,
 * and checks the figures each screen derives from those ten answers. Each test then taps the
 * screen's practice button and follows it to the H5 answer page, where it checks which lessons the
 * new session draws its questions from. Every test starts from openWithAnswers and reads rows
 * through row and text. selectSubject switches to a subject with no answers to reach a screen's
 * empty state.
 */
package com.torrono.mobile.zjt.module.challenge;

import static com.torrono.standin.LearningPart.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.challenge.activity.AIPoweredWrongAnswerAnalysisActivity;
import com.torrono.mobile.zjt.module.challenge.activity.AdvancedPracticeActivity;
import com.torrono.mobile.zjt.module.challenge.activity.WeakKnowledgeAnalysisActivity;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.standin.Store;

import org.junit.Test;

import java.util.Set;

/**
 * The analyses of the answers given (weak knowledge points, wrong answers by question type and by
 * reason, advanced practice), each leading to a practice of what was answered wrong. The answers:
 * 数学, lesson 1 three wrong of five (two 计算错误, one 概念不清, question types 2, 3, 5), lesson 2
 * one wrong of five (计算错误, type 5).
 */
public class AnalysisTest extends LearningTabTest {
    /**
     * Knowledge ids of the two lessons the seeded practice covers; each question of a new session
     * is checked against these.
     */
    private static final String LESSON1 = "k-8-2-1-1-c1-1";
    private static final String LESSON2 = "k-8-2-1-1-c1-2";

    private MainActivity openWithAnswers() {
        MainActivity activity = openLearningTab("8", "1");
        // Ten answers in order, the first five on lesson 1 and the last five on lesson 2. Lesson 1
        // gets 2 of 5 right (40%) and lesson 2 gets 4 of 5 right (80%). Of the 4 wrong answers, 3
        // are 计算错误, which is 75%.
        practised("8", "2", RIGHT, "计算错误", "计算错误", RIGHT, "概念不清", RIGHT, RIGHT, RIGHT, RIGHT, "计算错误");
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
        // list is laid out first.
        laidOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void selectSubject(Activity screen, String name) {
        Spinner spinner = screen.findViewById(R.id.spinner_subject);
        // Every item is compared, so with several matches the last one is selected, and with none
        // the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((KeyValueBean) spinner.getItemAtPosition(i)).getValue())) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper runs the work queued by the selection before the test goes on to
        // wait on the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAllOf(Store.Challenge challenge, Set<String> knowledgeIds) {
        // Without this check an empty session would pass the loop below with nothing checked.
        assertFalse(challenge.questions.isEmpty());
        for (JsonObject question : challenge.questions) {
            assertTrue(knowledgeIds.contains(question.get("knowledgeId").getAsString()));
        }
    }

    @Test
    public void weakKnowledgePointsMostWrongFirstAndPractisingOne() {
        MainActivity activity = openWithAnswers();
        click(tabView(activity, R.id.card_regarding_training));
        WeakKnowledgeAnalysisActivity screen = startedBy(activity, WeakKnowledgeAnalysisActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_weak_knowledge);

        // The lessons sit at positions 1 and 2 of the three items; lesson 1 (3 wrong) comes ahead
        // of lesson 2 (1 wrong).
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 1);
        assertEquals("数学·第一单元第1课", text(first, R.id.tv_knowledge_name));
        assertEquals("40%", text(first, R.id.tv_degree_progress));
        assertEquals("主要错因：计算错误", text(first, R.id.tv_error_reason_analysis));
        assertEquals("80%", text(row(list, 2), R.id.tv_degree_progress));

        click(first.findViewById(R.id.btn_start_train));
        Store.Challenge challenge = answerPageOpenedBy(screen);
        assertEquals("weakPoints", challenge.challengeType);
        // Only lesson 1's questions, because the practice is of the tapped point alone.
        assertAllOf(challenge, Set.of(LESSON1));

        // No 语文 answers were given, so the screen has nothing to list.
        selectSubject(screen, "语文");
        waitFor(() -> screen.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wrongAnswersByPointTypeAndReasonAndPractisingAReason() {
        MainActivity activity = openWithAnswers();
        click(tabView(activity, R.id.card_personal_recommend));
        AIPoweredWrongAnswerAnalysisActivity screen = startedBy(activity, AIPoweredWrongAnswerAnalysisActivity.class);
        RecyclerView reasons = screen.findViewById(R.id.rv_error_reason);

        // Two reasons (计算错误 and 概念不清), and the weak-point list holds the two lessons.
        waitFor(() -> reasons.getAdapter().getItemCount() == 2);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_weak_knowledge)).getAdapter().getItemCount());
        assertEquals("💡 解答题错题占比最高，建议重点关注解题思路训练", text(screen.getWindow().getDecorView(), R.id.tv_suggestion));
        View top = row(reasons, 0);
        assertEquals("计算错误", text(top, R.id.tv_error_reason));
        // 3 of the 4 wrong answers gives 3 / 4 = 75%.
        assertEquals("3道 · 75%", text(top, R.id.tv_error_count));
        assertEquals(View.GONE, screen.findViewById(R.id.cl_empty).getVisibility());

        click(top.findViewById(R.id.btn_practice));
        Store.Challenge challenge = answerPageOpenedBy(screen);
        assertEquals("weakPoints", challenge.challengeType);
        // 计算错误 was given in both lessons, so the reason's practice draws from both.
        assertAllOf(challenge, Set.of(LESSON1, LESSON2));

        selectSubject(screen, "英语");
        waitFor(() -> screen.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rv_error_reason).getVisibility());
    }

    @Test
    public void advancedPracticeNeedsASyncPracticeThenConsolidatesTheWeakPoints() {
        MainActivity activity = openWithAnswers();
        click(tabView(activity, R.id.card_advanced_training));
        AdvancedPracticeActivity screen = startedBy(activity, AdvancedPracticeActivity.class);

        click(screen.findViewById(R.id.tv_subject));
        pick("英语");
        // No English practice was answered, so the screen asks for a sync practice first and keeps
        // the start button disabled.
        waitFor(() -> "请先进行智能同步练习".equals(latestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_learning_info_no_data).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_start_train).isEnabled());

        click(screen.findViewById(R.id.tv_subject));
        pick("数学");
        waitFor(() -> screen.findViewById(R.id.btn_start_train).isEnabled());
        // 10 answers with 6 right gives 6 / 10 = 60%, and both lessons had a wrong answer, so both
        // are named.
        assertEquals("已练习10题，正确率60%，薄弱知识点：数学·第一单元第1课、数学·第一单元第2课",
                text(screen, R.id.tv_current_status_desc));
        click(screen.findViewById(R.id.btn_start_train));
        Store.Challenge challenge = answerPageOpenedBy(screen);
        assertEquals("consolidation", challenge.challengeType);
        assertAllOf(challenge, Set.of(LESSON1, LESSON2));
    }
}
