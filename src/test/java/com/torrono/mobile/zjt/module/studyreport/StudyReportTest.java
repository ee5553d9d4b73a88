/*
 * Checks the study report screen, reached from the report card on the learning tab, using
 * LearningTabTest's helpers to open that tab, record answers and follow the answer page. Each test
 * first gives the server answers or video time, then opens the report and waits for the day, week
 * or month fragment to show data. It then reads that fragment's views: page finds the fragment's
 * view, row lays a list out and returns one row, and text reads a TextView. The day report's weak
 * point and daily goal are also followed into practice sessions.
 */
package com.torrono.mobile.zjt.module.studyreport;

import static com.torrono.standin.LearningPart.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.challenge.LearningTabTest;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.studyreport.activity.StudyReportActivity;
import com.torrono.mobile.zjt.module.studyreport.fragment.DayStudyReportFragment;
import com.torrono.mobile.zjt.module.studyreport.fragment.MonthStudyReportFragment;
import com.torrono.mobile.zjt.module.studyreport.fragment.WeekStudyReportFragment;
import com.torrono.standin.LearningPart;
import com.torrono.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The study reports of the day, week and month, counted by the server from the answers given and
 * the video time reported; a daily goal or a weak point leads to a practice session.
 */
public class StudyReportTest extends LearningTabTest {

    private StudyReportActivity openReport(MainActivity activity) {
        click(tabView(activity, R.id.card_study_report));
        return startedBy(activity, StudyReportActivity.class);
    }

    /**
     * Returns the view of the first fragment of that type that has one, or null while none does,
     * which is why the waits check for null before reading.
     */
    private static View page(StudyReportActivity report, Class<? extends Fragment> type) {
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out first, so findViewHolderForAdapterPosition has a bound holder; for a
     * position that is not laid out it returns null, and reading itemView would throw.
     */
    private static View row(RecyclerView list, int position) {
        laidOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Posts study time straight to the server's record endpoint, so the report counts the video
     * without one being played.
     */
    private void watched(String resourceId, int seconds) {
        call(ApiService.post("stu/resourceStudyRecord/add").addParam("entry", "category")
                .addParam("resourceId", resourceId).addParam("studyDuration", seconds), String.class);
    }

    /**
     * Five answers, four right, and two minutes of one video. The day report shows a power score
     * of 80 and the first rank, one maths score row, five exercises with one wrong, and one video.
     * The weak point opens a weak-points challenge on that knowledge point.
     */
    @Test
    public void theDayReportShowsTodaysPracticeVideosAndKnowledgePoints() {
        MainActivity activity = openLearningTab("8", "1");
        practised("8", "2", RIGHT, RIGHT, RIGHT, RIGHT, "计算错误");
        watched("v-8-2-1-1-c1-1-1", 120);
        StudyReportActivity report = openReport(activity);
        assertEquals("小明 | 八年级", text(report.getWindow().getDecorView(), R.id.tv_user_name));

        // The fragment may not exist yet, so it is checked for null before its score is read.
        waitFor(() -> page(report, DayStudyReportFragment.class) != null
                && text(page(report, DayStudyReportFragment.class), R.id.tv_power_score).equals("80"));
        View day = page(report, DayStudyReportFragment.class);
        assertEquals("第1名", text(day, R.id.tv_power_rank));
        View score = row(day.findViewById(R.id.rv_subject_scores), 0);
        assertEquals("数学", text(score, R.id.tv_subject_name));
        assertEquals("良好", text(score, R.id.tv_grade));
        View exercise = row(day.findViewById(R.id.rv_footprint_exercises), 0);
        assertEquals("5道", text(exercise, R.id.tv_count));
        assertEquals("错题1道", text(exercise, R.id.tv_wrong));
        assertEquals(1, ((RecyclerView) day.findViewById(R.id.rv_footprint_videos)).getAdapter().getItemCount());

        View weak = row(day.findViewById(R.id.rv_weak_points), 0);
        assertEquals("数学·第一单元第1课", text(weak, R.id.tv_point_name));
        click(weak.findViewById(R.id.btn_breakthrough));
        Store.Challenge challenge = answerPageOpenedBy(report);
        assertEquals("weakPoints", challenge.challengeType);
        assertEquals("k-8-2-1-1-c1-1", challenge.questions.get(0).get("knowledgeId").getAsString());
    }

    /**
     * Built through a controller kept in the test, so the report can be paused and resumed after
     * the answers are given.
     */
    @Test
    public void aDailyGoalStartsItsSessionAndIsDoneWhenAllAnswersAreRight() {
        MainActivity activity = openLearningTab("8", "1");
        click(tabView(activity, R.id.card_study_report));
        ActivityController<StudyReportActivity> controller = Robolectric.buildActivity(StudyReportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        StudyReportActivity report = controller.get();
        waitFor(() -> page(report, DayStudyReportFragment.class) != null
                && ((RecyclerView) page(report, DayStudyReportFragment.class).findViewById(R.id.rv_daily_goals)).getAdapter().getItemCount() == 3);
        RecyclerView goals = page(report, DayStudyReportFragment.class).findViewById(R.id.rv_daily_goals);
        View math = row(goals, 1);
        assertEquals("数学", text(math, R.id.tv_subject));
        assertEquals("基础 待完成", text(math, R.id.tv_status_desc));

        click(math.findViewById(R.id.btn_action));
        Store.Challenge challenge = answerPageOpenedBy(report);
        assertEquals("dailyTask", challenge.challengeType);
        assertEquals(5, challenge.questions.size());

        // answered on the H5 page, then back to the report
        LearningPart.answer(server, challenge.id, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        // Pausing and resuming makes the report fetch its goals again, after which the maths goal
        // shows done.
        controller.pause().resume();
        waitFor(() -> "已完成".equals(text(row(goals, 1), R.id.btn_action)));
        assertEquals("基础 已完成", text(row(goals, 1), R.id.tv_status_desc));
    }

    @Test
    public void theWeekReportRisesAndFallsAgainstLastWeek() {
        MainActivity activity = openLearningTab("8", "1");
        practised("8", "2", RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        // The five right answers given so far are moved seven days back, so they count as last
        // week's.
        synchronized (server.store()) {
            Calendar weekAgo = Calendar.getInstance();
            weekAgo.add(Calendar.DAY_OF_MONTH, -7);
            for (Store.Answer answer : server.store().answers) {
                answer.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(weekAgo.getTime());
            }
        }
        // Six of these ten are right. Against last week's five, all right, exercises 10 vs 5 is
        // +100% and the rate 60% vs 100% is −40. No videos in either week reads as flat.
        practised("8", "2", RIGHT, RIGHT, RIGHT, "计算错误", "计算错误", RIGHT, RIGHT, RIGHT, "概念不清", "计算错误");
        StudyReportActivity report = openReport(activity);
        // a radio button reports the check, not the click
        report.findViewById(R.id.rb_week).performClick();

        waitFor(() -> page(report, WeekStudyReportFragment.class) != null
                && text(page(report, WeekStudyReportFragment.class), R.id.tv_comment).length() > 0);
        View week = page(report, WeekStudyReportFragment.class);
        assertEquals("10", text(week, R.id.tv_exercise_total));
        assertEquals("较上周 +100%", text(week, R.id.tv_exercise_growth));
        // A rise is shown in red, and the fall below in green.
        assertEquals(Color.parseColor("#F44336"), ((TextView) week.findViewById(R.id.tv_exercise_growth)).getCurrentTextColor());
        assertEquals("60%", text(week, R.id.tv_correct_rate));
        assertEquals("较上周 -40%", text(week, R.id.tv_rate_growth));
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) week.findViewById(R.id.tv_rate_growth)).getCurrentTextColor());
        assertEquals("较上周 持平", text(week, R.id.tv_video_growth));
        assertEquals("小K点评：本周练习10题，正确6题，观看视频0个。继续保持，每天进步一点点！", text(week, R.id.tv_comment));
    }

    @Test
    public void theMonthReportShowsCheckInsIndicatorsAndTheWeeksCurve() {
        MainActivity activity = openLearningTab("8", "1");
        // Three of five right: the rate reads 0.6 in indicator 1 and 60 in indicator 5.
        practised("8", "2", RIGHT, RIGHT, RIGHT, "计算错误", "计算错误");
        watched("v-8-2-1-1-c1-1-2", 1800);
        StudyReportActivity report = openReport(activity);
        report.findViewById(R.id.rb_month).performClick();

        waitFor(() -> page(report, MonthStudyReportFragment.class) != null
                && ((TabLayout) page(report, MonthStudyReportFragment.class).findViewById(R.id.tab_layout_subjects)).getTabCount() == 1);
        View month = page(report, MonthStudyReportFragment.class);
        // All activity is today, so one check-in day is counted.
        assertEquals("按自然月展示每天打卡情况 (累计打卡 1 天)", text(month, R.id.tv_calendar_title));
        RecyclerView indicators = month.findViewById(R.id.rv_indicators);
        assertEquals("0.6", text(row(indicators, 1), R.id.tv_indicator_value));
        assertEquals("60", text(row(indicators, 5), R.id.tv_indicator_value));

        LineDataSet rates = ((LineChart) month.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0);
        // Week of the month from today's day, by integer division: day 15 gives (15 − 1) / 7 + 1 =
        // 3, and day 7 gives 1. The first chart point sits at that week with the rate 60.
        int weekOfMonth = (Integer.parseInt(new SimpleDateFormat("dd").format(new Date())) - 1) / 7 + 1;
        assertEquals(weekOfMonth, rates.getEntryForIndex(0).getX(), 0);
        assertEquals(60, rates.getEntryForIndex(0).getY(), 0);
    }
}
