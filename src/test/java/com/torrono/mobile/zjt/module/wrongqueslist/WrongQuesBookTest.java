package com.torrono.mobile.zjt.module.wrongqueslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.module.mainpage.activity.WrongsCollectSuccessActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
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
 * The wrong-question book: three wrong questions kept in two subjects (two of maths, eighth
 * grade, one mastered; one of Chinese), browsed, filtered, deleted and made into a paper.
 */
public class WrongQuesBookTest extends StandInTest {
    private static final String PHONE = "13800000071";

    @Before
    public void signInWithQuestions() {
        server.seedStudent(PHONE, "小明", "8", null);
        signIn(PHONE);
        JSONArray codes = new JSONArray().put(Constants.UserInfo.STAGE).put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER).put(Constants.UserInfo.SUBJECT);
        Config.saveGradeSubjectInfo(call(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO).addParam("codes", codes),
                GradeSubjectResponse.class));
        keep("2", "8", "1", false, "2026-12-01 10:00:00");
        keep("2", "7", "2", true, "2026-12-02 10:00:00");
        keep("1", "8", "2", false, "2026-12-03 10:00:00");
    }

    /** A photographed wrong question of the signed-in student, as the camera features keep it. */
    private Store.WrongQuestion keep(String subject, String grade, String semester, boolean grasped, String created) {
        synchronized (server.store()) {
            Store.WrongQuestion question = new Store.WrongQuestion();
            question.id = server.store().nextId();
            question.userId = server.store().students.values().iterator().next().id;
            question.subjectCode = subject;
            question.gradeCode = grade;
            question.semesterCode = semester;
            question.grasped = grasped;
            question.questionType = 1;
            question.imageUrl = server.apiUrl() + "none.jpg";
            question.createTime = created;
            server.store().wrongQuestions.put(question.id, question);
            return question;
        }
    }

    /** The book as "look" on the collect-success screen opens it, on the given subject. */
    static WrongQuesListActivity openBook(String subjectCode) {
        WrongsCollectSuccessActivity success = Robolectric.buildActivity(WrongsCollectSuccessActivity.class,
                new Intent().putExtra("number", 1).putExtra("subjectCode", subjectCode).putExtra("subject", "数学"))
                .setup().get();
        click(success.findViewById(R.id.look));
        return startedBy(success, WrongQuesListActivity.class);
    }

    /** The rows the visible page of the book shows (their time texts). */
    static List<String> rows(WrongQuesListActivity book) {
        ViewPager2 pager = book.findViewById(R.id.vp_subject);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getLayoutManager().findViewByPosition(pager.getCurrentItem());
        List<String> rows = new ArrayList<>();
        if (page == null || page.findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE) {
            return rows;
        }
        RecyclerView list = page.findViewById(R.id.rv_ques_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
        }
        return rows;
    }

    /** The option of a grid with that text. */
    static View option(ViewGroup grid, String text) {
        // a frame, for the grid to lay out what it was told changed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView option = grid.getChildAt(i).findViewById(R.id.tv_option);
            seen.append(option.getText()).append(',');
            if (text.contentEquals(option.getText())) {
                return option;
            }
        }
        throw new AssertionError("no option " + text + " in " + seen + grid.getVisibility() + " " + grid.getAdapter().getItemCount() + " " + grid.getWidth());
    }

    @Test
    public void theBookOpensOnTheCollectedSubjectWithItsQuestionsNotYetMastered() {
        WrongQuesListActivity book = openBook("2");
        assertEquals("错题本", ((com.torrono.mobile.zjt.widget.LtTitleBar) book.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        waitFor(() -> rows(book).size() == 1);
        assertEquals(2, ((ViewPager2) book.findViewById(R.id.vp_subject)).getCurrentItem());
        assertEquals("[2026-12-01 10:00:00]", rows(book).toString());
        assertEquals("未掌握", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());
    }

    @Test
    public void filtersByMasteryAndByGradeOrSemesterAlone() {
        WrongQuesListActivity book = openBook("");
        waitFor(() -> rows(book).size() == 2);
        assertEquals("[2026-12-03 10:00:00, 2026-12-01 10:00:00]", rows(book).toString());

        click(book.findViewById(R.id.ll_learn));
        click(option(book.findViewById(R.id.rv_learn), "已掌握"));
        waitFor(() -> rows(book).size() == 1);
        assertEquals("[2026-12-02 10:00:00]", rows(book).toString());
        assertEquals("已掌握", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());
        click(book.findViewById(R.id.ll_learn));
        click(option(book.findViewById(R.id.rv_learn), "不限"));
        waitFor(() -> rows(book).size() == 3);
        assertEquals("掌握程度", ((TextView) book.findViewById(R.id.tv_learn)).getText().toString());

        // a semester is only open once a grade is picked
        click(book.findViewById(R.id.ll_grade_semester));
        assertTrue(!option(book.findViewById(R.id.rv_semester), "下学期").isEnabled());
        click(option(book.findViewById(R.id.rv_grade), "八年级"));
        click(option(book.findViewById(R.id.rv_semester), "下学期"));
        click(book.findViewById(R.id.btn_grade_semester_ok));
        waitFor(() -> rows(book).size() == 1);
        assertEquals("[2026-12-03 10:00:00]", rows(book).toString());
        assertEquals("八年级·下", ((TextView) book.findViewById(R.id.tv_grade_semester)).getText().toString());

        // the same grade with the other semester
        click(book.findViewById(R.id.ll_grade_semester));
        click(option(book.findViewById(R.id.rv_semester), "上学期"));
        click(book.findViewById(R.id.btn_grade_semester_ok));
        waitFor(() -> rows(book).toString().equals("[2026-12-01 10:00:00]"));
        assertEquals("八年级·上", ((TextView) book.findViewById(R.id.tv_grade_semester)).getText().toString());
    }
}
